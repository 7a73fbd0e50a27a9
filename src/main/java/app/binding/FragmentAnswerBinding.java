// Binding for R.layout.fragment_answer: the FAQ page; the view model's entries feed the list adapter, its count the category filter.
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.is.filesun.version4.BR;
import com.is.filesun.version4.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import org.angmarch.views.NiceSpinner;

import app.database.AppHelper;
import app.database.DataItem;
import player.subtitle.ProgressViewModel;

public class FragmentAnswerBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.close_button, 1);
        sViewsWithIds.put(R.id.category_spinner, 2);
        sViewsWithIds.put(R.id.recyclerview_list, 3);
    }

    public final View closeButton;
    public final NiceSpinner categorySpinner;
    public final FastScrollRecyclerView recyclerviewList;

    protected ProgressViewModel mViewModel;

    // 1 = entries list, 2 = view model, 4 = invalidate all, 8 = selected category (count)
    private long mDirtyFlags = -1L;

    public FragmentAnswerBinding(DataBindingComponent bindingComponent, View root) {
        // 4 slots: the root plus the three views with ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentAnswerBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // localFieldCount 2: slot 0 observes the entries list, slot 1 the selected category.
        super(bindingComponent, root, 2);
        this.closeButton = (View) views[1];
        this.categorySpinner = (NiceSpinner) views[2];
        this.recyclerviewList = (FastScrollRecyclerView) views[3];
        ((View) views[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentAnswerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_answer, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public void setViewModel(@Nullable ProgressViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x2 falls inside both masks (0x7 and 0xe), so a new view model rebinds both the list
            // and the category.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public ProgressViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x4, which both masks include, so the next pass re-reads entries and count.
            mDirtyFlags = 0x4L;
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
        if (BR.viewModel == variableId) {
            setViewModel((ProgressViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0 || localFieldId == 1) {
            synchronized (this) {
                // Slot 0 (entries) sets 0x1 and slot 1 (count) sets 0x8. Example: a count change
                // gives 0x8, which only the 0xe block tests; a list change gives 0x1, which only
                // the 0x7 block tests.
                mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProgressViewModel viewModel = this.mViewModel;
        ObservableArrayList<DataItem.QnAData> entries = null;
        // 0x7 = entries changed, view model changed, or a full rebind.
        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                entries = viewModel.getEntries();
            }
            // The registration runs before the null check, so a null list still ends observation
            // of the previous one.
            updateRegistration(0, entries);
            if (entries != null) {
                // A null list leaves the recycler's adapter data as it was.
                AppHelper.BindingAdapters.setEtcList(this.recyclerviewList, entries);
            }
        }
        // 0xe = view model changed, full rebind, or the count changed.
        if ((dirtyFlags & 0xeL) != 0) {
            MutableLiveData<Integer> count = viewModel != null ? viewModel.getCount() : null;
            updateLiveDataRegistration(1, count);
            // A missing LiveData or an unset value unboxes to 0.
            AppHelper.BindingAdapters.setAdapterSelection(this.recyclerviewList, ViewDataBinding.safeUnbox(count != null ? count.getValue() : null));
        }
    }
}
