// Binding for R.layout.playlist_layout (included twice in fragment_exo_video): the playlist panel.
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;

import com.is.filesun.version4.BR;
import com.is.filesun.version4.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import app.database.AppHelper;

public class PlaylistSelectBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 follow the root at slot 0, which is why the constructor asks mapBindings
        // for 4 views.
        sViewsWithIds.put(R.id.playlist_recycler, 1);
        sViewsWithIds.put(R.id.btn_playlist_exit, 2);
        sViewsWithIds.put(R.id.btn_question_mark, 3);
    }

    public final View layoutPlaylistRoot;
    public final FastScrollRecyclerView playlistRecycler;
    public final View btnPlaylistExit;
    public final View btnQuestionMark;

    /**
     * The list bound to the recycler; it is observed through local field slot 0, so changes inside
     * it reach onFieldChange.
     */
    protected ObservableList<?> mItems;
    /**
     * Passed to setSearchCount on each rebind that has the selected-index or invalidate-all bit
     * set.
     */
    protected int mSelectedIndex;

    // 1 = items, 2 = selected index, 4 = invalidate all
    private long mDirtyFlags = -1L;

    public PlaylistSelectBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PlaylistSelectBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // localFieldCount 1: slot 0 observes the items list.
        super(bindingComponent, root, 1);
        this.layoutPlaylistRoot = (View) views[0];
        this.playlistRecycler = (FastScrollRecyclerView) views[1];
        this.btnPlaylistExit = (View) views[2];
        this.btnQuestionMark = (View) views[3];
        this.layoutPlaylistRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only stores the list and marks bit 0x1; registration to the new list happens later, in
     * executeBindings.
     */
    public void setItems(ObservableList<?> items) {
        this.mItems = items;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.items);
        super.requestRebind();
    }

    /**
     * Same steps as setItems, with bit 0x2.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.selectedIndex);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 appears in both masks in executeBindings (0x5 and 0x6), so after
            // invalidateAll both the list and the index are pushed again.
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
        if (BR.items == variableId) {
            setItems((ObservableList<?>) variable);
        } else if (BR.selectedIndex == variableId) {
            // Unboxed into an int, so the value must be a non-null Integer.
            setSelectedIndex((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the items list; a change inside it sets the items bit, and returning true lets
        // the base class schedule a rebind.
        if (localFieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so changes arriving during this pass set fresh
            // bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableList<?> items = this.mItems;
        // Example: after invalidateAll the flags are 0x4, and 0x4 & 0x5 is nonzero, so this runs;
        // after only setSelectedIndex they are 0x2, so it is skipped while the index branch still
        // runs.
        if ((dirtyFlags & 0x5L) != 0) {
            // Runs before the null check, so slot 0 always tracks the current list value, even
            // when that value is null.
            updateRegistration(0, items);
            if (items != null) {
                // Raw cast: the list given to setItems must be an ObservableArrayList.
                AppHelper.BindingAdapters.setWatchList(this.playlistRecycler, (ObservableArrayList) items);
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            AppHelper.BindingAdapters.setSearchCount(this.playlistRecycler, this.mSelectedIndex);
        }
    }
}
