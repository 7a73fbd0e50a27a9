/*
 * Binds a SubtitleListViewModel to the download list screen. The getAnyChecked flag switches the
 * visibility of the title texts, icons and empty text and sets the list's edit mode.
 * getSelectedIndex drives the list's selected position, and the items and checked pairs lists are
 * handed to the list together. Observers on the four sources call onFieldChange, which sets one
 * dirty bit per source, while setViewModel and invalidateAll set bits of their own. Each then
 * requests a rebind, and executeBindings() takes and clears the bits under the lock, re-registers
 * the sources it reads and applies only the view groups whose mask matches.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.is.filesun.version4.BR;
import com.is.filesun.version4.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import app.database.AppHelper;
import app.database.DataItem;
import player.subtitle.SubtitleListViewModel;

/**
 * Pushes SubtitleListViewModel state into the download list views. mDirtyFlags records which
 * sources changed, so executeBindings() redoes only the matching groups of view updates.
 */
public class FragmentDownloadListBindingImpl extends FragmentDownloadListBinding {

  /**
   * The layout has no included layouts, so mapBindings receives null for them.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps the ids of views that carry no binding expressions to slots in the bindings array. The
   * other slots, 0 to 6, come from binding tags in the layout, which the constructor later clears.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layout_title, 7);
    sViewsWithIds.put(R.id.textview_title, 8);
    sViewsWithIds.put(R.id.layout_swipe, 9);
    sViewsWithIds.put(R.id.layout_list, 10);
  }

  public FragmentDownloadListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root) {
    // 11 is the length of the bindings array, covering slots 0 to 10; 10 is the highest slot
    // registered in sViewsWithIds.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private FragmentDownloadListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 4 is the number of observed sources and must match ids 0–3 in onFieldChange and in the
    // registration calls in executeBindings(). Slot order must follow the parent constructor's
    // parameter order.
    super(bindingComponent, root, 4
        , (TextView) bindings[6]
        , (TextView) bindings[5]
        , (ImageView) bindings[2]
        , (ImageView) bindings[1]
        , (LinearLayout) bindings[10]
        , (ConstraintLayout) bindings[0]
        , (SwipeRefreshLayout) bindings[9]
        , (ConstraintLayout) bindings[7]
        , (FastScrollRecyclerView) bindings[4]
        , (TextView) bindings[3]
        , (TextView) bindings[8]
        );
    // Clears the binding tags that mapBindings read to place these views; setRootTag then marks
    // the root with this binding.
    this.leftTitleText.setTag(null);
    this.rightTitleText.setTag(null);
    this.leftIcon.setTag(null);
    this.rightIcon.setTag(null);
    this.titleLayout.setTag(null);
    this.downloadList.setTag(null);
    this.emptyText.setTag(null);
    setRootTag(root);
    // Schedules the first full bind. The field's all-ones initial value is overwritten here by
    // invalidateAll.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigned rather than OR-ed. 0x20 lies in each mask (0x31, 0x32, 0x3c), so the next
      // executeBindings() redoes every group whatever else was pending.
      mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // True while any change still waits for executeBindings().
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only BR.viewModel is accepted; for any other id nothing is stored and the method returns
    // false.
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      setViewModel((SubtitleListViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Ids follow the order sources are registered in executeBindings(): 0 flag, 1 count, 2 items,
    // 3 pairs. Any other id returns false and marks nothing.
    switch (localFieldId) {
      case 0:
        return onChangeViewModelFlag((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
      case 1:
        return onChangeViewModelCount((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
      case 2:
        return onChangeViewModelItems((androidx.databinding.ObservableArrayList<DataItem.DownloadListData>) object, fieldId);
      case 3:
        return onChangeViewModelPairs((androidx.databinding.ObservableArrayList<kotlin.Pair<Boolean, DataItem.DownloadListData>>) object, fieldId);
    }
    return false;
  }

  private boolean onChangeViewModelFlag(androidx.lifecycle.MutableLiveData<Boolean> ViewModelFlag, int fieldId) {
    // fieldId 0 is the whole-object change reported for the LiveData; any other field id leaves
    // the flags untouched and returns false.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelCount(androidx.lifecycle.MutableLiveData<Integer> ViewModelCount, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelItems(androidx.databinding.ObservableArrayList<DataItem.DownloadListData> ViewModelItems, int fieldId) {
    // For the ObservableArrayList sources, every list mutation also arrives as fieldId 0, so any
    // add, remove or set marks the lists group for rebinding.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeViewModelPairs(androidx.databinding.ObservableArrayList<kotlin.Pair<Boolean, DataItem.DownloadListData>> ViewModelPairs, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(SubtitleListViewModel ViewModel) {
    // The model is stored before 0x10 is set, so the rebind reads the new model. Because 0x10 lies
    // in all three masks, every source is read again and registered against the new model.
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(16);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and clearing under the same lock means a change that arrives during this pass sets
      // fresh bits and causes another pass; it is not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    SubtitleListViewModel localViewModel = mViewModel;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelFlag = false;
    LiveData<Boolean> localViewModelFlag = null;
    Boolean localViewModelFlagValue = null;
    int localViewModelFlagViewGONEViewVISIBLE = 0;
    int androidxDatabindingViewDataBindingSafeUnboxViewModelCount = 0;
    LiveData<Integer> ViewModelCount = null;
    Integer ViewModelCountValue = null;
    int viewModelFlagViewVISIBLEViewGONE = 0;
    androidx.databinding.ObservableArrayList<DataItem.DownloadListData> viewModelItems = null;
    androidx.databinding.ObservableArrayList<kotlin.Pair<Boolean, DataItem.DownloadListData>> ViewModelPairs = null;

    // 0x3f covers bits 0x1 through 0x20; if none is set, nothing is read or written.
    if ((dirtyFlags & 0x3fL) != 0) {

      if ((dirtyFlags & 0x31L) != 0) {

        // With a null model the source stays null and is still passed to
        // updateLiveDataRegistration. The flag is then unboxed from a null value.
        if (localViewModel != null) {
          localViewModelFlag = localViewModel.getAnyChecked();
        }
        // Registering slot 0 replaces any earlier source, so the old model's LiveData stops being
        // observed when the model changes.
        updateLiveDataRegistration(0, localViewModelFlag);

        if (localViewModelFlag != null) {
          localViewModelFlagValue = localViewModelFlag.getValue();
        }

        // safeUnbox turns a null Boolean into false, so a missing value shows the icons and hides
        // both title texts and the empty text.
        androidxDatabindingViewDataBindingSafeUnboxViewModelFlag = ViewDataBinding.safeUnbox(localViewModelFlagValue);
        if((dirtyFlags & 0x31L) != 0) {
          if(androidxDatabindingViewDataBindingSafeUnboxViewModelFlag) {
            dirtyFlags |= 0x80L;
            dirtyFlags |= 0x200L;
          }
          else {
            dirtyFlags |= 0x40L;
            dirtyFlags |= 0x100L;
          }
        }
        // icons are hidden while the flag is set, texts are shown
        localViewModelFlagViewGONEViewVISIBLE = (androidxDatabindingViewDataBindingSafeUnboxViewModelFlag) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        viewModelFlagViewVISIBLEViewGONE = (androidxDatabindingViewDataBindingSafeUnboxViewModelFlag) ? android.view.View.VISIBLE : android.view.View.GONE;
      }
      // Example: a count change sets only 0x2. 0x2 & 0x31 and 0x2 & 0x3c are both 0, so only this
      // group runs and only the selected position is rebound.
      if ((dirtyFlags & 0x32L) != 0) {

        if (localViewModel != null) {
          ViewModelCount = localViewModel.getSelectedIndex();
        }
        updateLiveDataRegistration(1, ViewModelCount);

        if (ViewModelCount != null) {
          ViewModelCountValue = ViewModelCount.getValue();
        }
        // A null count unboxes to 0, and 0 is what gets passed as the selected position.
        androidxDatabindingViewDataBindingSafeUnboxViewModelCount = ViewDataBinding.safeUnbox(ViewModelCountValue);
      }
      if ((dirtyFlags & 0x3cL) != 0) {

        if (localViewModel != null) {
          viewModelItems = localViewModel.getItems();
          ViewModelPairs = localViewModel.getCheckedPairs();
        }
        // Both lists are registered even when only one changed, because this group reads both.
        updateRegistration(2, viewModelItems);
        updateRegistration(3, ViewModelPairs);
      }
    }
    // Views are written outside the lock, from the values computed above; each write group uses
    // the same mask as its read group.
    if ((dirtyFlags & 0x31L) != 0) {
      this.leftTitleText.setVisibility(viewModelFlagViewVISIBLEViewGONE);
      this.rightTitleText.setVisibility(viewModelFlagViewVISIBLEViewGONE);
      this.leftIcon.setVisibility(localViewModelFlagViewGONEViewVISIBLE);
      this.rightIcon.setVisibility(localViewModelFlagViewGONEViewVISIBLE);
      // Edit mode follows the same flag that makes the title texts visible.
      AppHelper.BindingAdapters.setEditMode(this.downloadList, androidxDatabindingViewDataBindingSafeUnboxViewModelFlag);
      this.emptyText.setVisibility(viewModelFlagViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0x32L) != 0) {
      AppHelper.BindingAdapters.setSelectedPosition(this.downloadList, androidxDatabindingViewDataBindingSafeUnboxViewModelCount);
    }
    if ((dirtyFlags & 0x3cL) != 0) {
      // Items and pairs are always applied together, and either may be null when no model is set.
      AppHelper.BindingAdapters.setFileDataLists(this.downloadList, viewModelItems, ViewModelPairs);
    }
  }
  // dirty flag bits: 0x1 flag, 0x2 count, 0x4 items, 0x8 pairs, 0x10 view model
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
