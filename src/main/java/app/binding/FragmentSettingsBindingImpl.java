// Binding implementation for R.layout.fragment_settings: it locates the views by id and stores the view model.
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.is.filesun.custom.SettingLayout;
import com.is.filesun.version4.BR;
import com.is.filesun.version4.R;

import app.database.AppHelper;
import player.subtitle.PlayerViewModel;

public class FragmentSettingsBindingImpl extends FragmentSettingsBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 28 of the mapped views; slot 0 is the root, which gives the 29 passed to
    // mapBindings.
    sViewsWithIds.put(R.id.layout_account, 1);
    sViewsWithIds.put(R.id.layout_general, 2);
    sViewsWithIds.put(R.id.layout_about, 3);
    sViewsWithIds.put(R.id.textview_version, 4);
    sViewsWithIds.put(R.id.setting_row_01, 5);
    sViewsWithIds.put(R.id.setting_row_02, 6);
    sViewsWithIds.put(R.id.setting_row_03, 7);
    sViewsWithIds.put(R.id.setting_row_04, 8);
    sViewsWithIds.put(R.id.setting_row_05, 9);
    sViewsWithIds.put(R.id.setting_row_06, 10);
    sViewsWithIds.put(R.id.setting_row_07, 11);
    sViewsWithIds.put(R.id.setting_row_08, 12);
    sViewsWithIds.put(R.id.setting_row_09, 13);
    sViewsWithIds.put(R.id.setting_row_10, 14);
    sViewsWithIds.put(R.id.setting_row_11, 15);
    sViewsWithIds.put(R.id.setting_row_12, 16);
    sViewsWithIds.put(R.id.setting_row_13, 17);
    sViewsWithIds.put(R.id.setting_row_14, 18);
    sViewsWithIds.put(R.id.setting_row_15, 19);
    sViewsWithIds.put(R.id.setting_row_16, 20);
    sViewsWithIds.put(R.id.setting_row_17, 21);
    sViewsWithIds.put(R.id.setting_row_18, 22);
    sViewsWithIds.put(R.id.setting_row_19, 23);
    sViewsWithIds.put(R.id.setting_row_20, 24);
    sViewsWithIds.put(R.id.setting_row_21, 25);
    sViewsWithIds.put(R.id.setting_row_22, 26);
    sViewsWithIds.put(R.id.setting_row_23, 27);
    sViewsWithIds.put(R.id.setting_row_24, 28);
  }

  // bits 0-8: observed slots, 0x200 = view model, 0x400 = invalidate all
  private long mDirtyFlags = 0xffffffffffffffffL;

  public FragmentSettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
  }

  private FragmentSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
    // 9 observed local fields: slots 0 to 6 for the switch rows, 7 for the player choice, 8 for
    // the version name.
    super(bindingComponent, root, 9
        , (ConstraintLayout) views[1]
        , (ConstraintLayout) views[2]
        , (ConstraintLayout) views[3]
        , (TextView) views[4]
        , (SettingLayout) views[5]
        , (SettingLayout) views[6]
        , (SettingLayout) views[7]
        , (SettingLayout) views[8]
        , (SettingLayout) views[9]
        , (SettingLayout) views[10]
        , (SettingLayout) views[11]
        , (SettingLayout) views[12]
        , (SettingLayout) views[13]
        , (SettingLayout) views[14]
        , (SettingLayout) views[15]
        , (SettingLayout) views[16]
        , (SettingLayout) views[17]
        , (SettingLayout) views[18]
        , (SettingLayout) views[19]
        , (SettingLayout) views[20]
        , (SettingLayout) views[21]
        , (SettingLayout) views[22]
        , (SettingLayout) views[23]
        , (SettingLayout) views[24]
        , (SettingLayout) views[25]
        , (SettingLayout) views[26]
        , (SettingLayout) views[27]
        , (SettingLayout) views[28]
        );
    ((View) views[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x400 is in every mask in executeBindings, so the next pass rebinds every row and the
      // version text.
      mDirtyFlags = 0x400L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void setViewModel(PlayerViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // 0x200 is also in every mask, so a new view model re-reads all nine sources and
      // re-registers them.
      mDirtyFlags |= 0x200L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      setViewModel((PlayerViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slots 0-6: the switch rows' LiveData, 7: the player choice, 8: the version name.
    if (localFieldId >= 0 && localFieldId < 9 && fieldId == BR._all) {
      synchronized (this) {
        mDirtyFlags |= 1L << localFieldId;
      }
      return true;
    }
    return false;
  }

  /**
   * Maps a switch slot to its LiveData. Slot 5 is not listed and falls to the default,
   * getAutoRefresh; slot 6 reads getDismissed.
   */
  private static LiveData<Boolean> switchSource(PlayerViewModel viewModel, int slot) {
    switch (slot) {
      case 0: return viewModel.getPushAlert();
      case 1: return viewModel.getAutoPip();
      case 2: return viewModel.getNextMovie();
      case 3: return viewModel.getLockedOrientation();
      case 4: return viewModel.getSpeedEnabled();
      case 6: return viewModel.getDismissed();
      default: return viewModel.getAutoRefresh();
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    PlayerViewModel viewModel = this.mViewModel;
    // Array order is slot order: row05 is slot 0 and row20 is slot 6. This order must match
    // switchSource and the slot bits set in onFieldChange.
    SettingLayout[] switchRows = {settingRow05, settingRow12, settingRow13, settingRow15, settingRow16, settingRow18, settingRow20};
    for (int slot = 0; slot < switchRows.length; slot++) {
      // Each row checks its own bit plus 0x600 (view model or full rebind). Example: slot 2 tests
      // 0x604, so a change to nextMovie rebinds only row13.
      if ((dirtyFlags & ((1L << slot) | 0x600L)) != 0) {
        LiveData<Boolean> data = viewModel != null ? switchSource(viewModel, slot) : null;
        updateLiveDataRegistration(slot, data);
        // A null source or an unset value unboxes to false, so the toggle shows off.
        AppHelper.BindingAdapters.setSettingToggle(switchRows[slot], safeUnbox(data != null ? data.getValue() : null));
      }
    }
    // 0x680 = slot 7's bit (0x80) with 0x200 and 0x400.
    if ((dirtyFlags & 0x680L) != 0) {
      LiveData<Integer> player = viewModel != null ? viewModel.getPlayerMethod() : null;
      updateLiveDataRegistration(7, player);
      // A value of 1 checks row22 and 2 checks row21; any other value, including the 0 from a
      // missing value, leaves both unchecked.
      int playerValue = safeUnbox(player != null ? player.getValue() : null);
      AppHelper.BindingAdapters.setSettingChecked(settingRow22, playerValue == 1);
      AppHelper.BindingAdapters.setSettingChecked(settingRow21, playerValue == 2);
    }
    // 0x700 = slot 8's bit (0x100) with 0x200 and 0x400.
    if ((dirtyFlags & 0x700L) != 0) {
      LiveData<String> versionName = viewModel != null ? viewModel.getVersionName() : null;
      updateLiveDataRegistration(8, versionName);
      // With no view model or no value, setText receives null.
      TextViewBindingAdapter.setText(versionText, versionName != null ? versionName.getValue() : null);
    }
  }
}
