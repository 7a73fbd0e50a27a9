// Binding for R.layout.download_select_dialog: the download choice dialog, bound to DownloadDialogViewModel.
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.is.filesun.version4.BR;
import com.is.filesun.version4.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import app.database.AppHelper;
import app.database.MediaItem;
import kotlin.Pair;
import player.subtitle.DownloadDialogViewModel;

public class DownloadSelectDialogBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers in the views array from mapBindings; slot 0 is the root.
        sViewsWithIds.put(R.id.subtitle_text, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.checkbox_edit, 3);
        sViewsWithIds.put(R.id.recyclerview_list, 4);
    }

    /** The confirm text (option 1 in DownloadSelectDialogFragment). */
    public final TextView subtitleText;
    /** The cancel text (option 2 in DownloadSelectDialogFragment). */
    public final TextView titleText;
    public final CheckBox checkBox;
    public final FastScrollRecyclerView downloadRecycler;

    protected View.OnClickListener mListener;
    protected DownloadDialogViewModel mViewModel;

    // 1 = allSelected, 2 = checkables list, 4 = view model, 8 = invalidate all
    private long mDirtyFlags = -1L;

    public DownloadSelectDialogBinding(DataBindingComponent bindingComponent, View root) {
        // 5 slots: the root plus the four views with ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private DownloadSelectDialogBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // localFieldCount 2: slot 0 observes allSelected, slot 1 the checkables list.
        super(bindingComponent, root, 2);
        this.subtitleText = (TextView) views[1];
        this.titleText = (TextView) views[2];
        this.checkBox = (CheckBox) views[3];
        this.downloadRecycler = (FastScrollRecyclerView) views[4];
        ((View) views[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static DownloadSelectDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.download_select_dialog, null, false, DataBindingUtil.getDefaultComponent());
    }

    public void setListener(@Nullable View.OnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Bit 0x4 is in all three masks in executeBindings, so a new view model rebinds the checkbox,
     * the list and both texts; notifyPropertyChanged tells this binding's own observers that
     * viewModel changed.
     */
    public void setViewModel(@Nullable DownloadDialogViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x8 rather than OR-ing it in; every mask in executeBindings includes 0x8, so
            // the next pass rebinds everything.
            mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.listener == variableId) {
            setListener((View.OnClickListener) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((DownloadDialogViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slots match updateLiveDataRegistration(0, ...) and updateRegistration(1, ...) in
        // executeBindings. Returning true makes the base class schedule a rebind with the new bit
        // set.
        if (localFieldId == 0 || localFieldId == 1) {
            synchronized (this) {
                mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change that arrives during the
            // pass sets bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DownloadDialogViewModel viewModel = this.mViewModel;
        // 0xd = 0x1 | 0x4 | 0x8. Example: when only allSelected changes, the flags are 0x1, so
        // this block runs and the list and text blocks (0xe, 0xc) are skipped.
        if ((dirtyFlags & 0xdL) != 0) {
            LiveData<Boolean> allSelected = viewModel != null ? viewModel.getAllSelected() : null;
            // Re-registering moves the observer to the current view model's LiveData, or drops it
            // when that is null.
            updateLiveDataRegistration(0, allSelected);
            Boolean checked = allSelected != null ? allSelected.getValue() : null;
            // safeUnbox turns null into false, so with no view model or no value the box is
            // unchecked.
            this.checkBox.setChecked(ViewDataBinding.safeUnbox(checked));
        }
        // 0xe = 0x2 | 0x4 | 0x8: the checkables list changed, the view model changed, or a full
        // rebind.
        if ((dirtyFlags & 0xeL) != 0) {
            ObservableArrayList<Pair<Boolean, MediaItem>> checkables = viewModel != null ? viewModel.getCheckables() : null;
            updateRegistration(1, checkables);
            // The registration above has already been updated; with a null list the recycler keeps
            // whatever it showed before.
            if (checkables != null) {
                AppHelper.BindingAdapters.setMediaList(this.downloadRecycler, checkables);
            }
        }
        // The texts are read only when the view model is set or on a full rebind (0x4 | 0x8);
        // nothing observes them between those.
        if ((dirtyFlags & 0xcL) != 0 && viewModel != null) {
            this.subtitleText.setText(viewModel.getConfirmText());
            this.titleText.setText(viewModel.getCancelText());
        }
    }
}
