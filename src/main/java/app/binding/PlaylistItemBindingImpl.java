/*
 * Implements the playlist_item binding by mapping the root and the name text view into the
 * superclass fields. Its only state besides the item is an invalidate-all bit. With no observed
 * fields and no view writes in executeBindings, a bind pass only clears the pending flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.is.filesun.version4.BR;
import com.is.filesun.version4.R;

import app.adapter.PlaylistAdapter;

public class PlaylistItemBindingImpl extends PlaylistItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the name text view is found by id, in slot 1; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textview_name, 1);
    }

    private long dirtyFlags = -1L;

    public PlaylistItemBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Two slots: the root and the name view.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
    }

    private PlaylistItemBindingImpl(DataBindingComponent bindingComponent, View view, Object[] views) {
        // 0 local fields, so nothing is observed and onFieldChange has no slot to handle.
        super(bindingComponent, view, 0, (ConstraintLayout) views[0], (TextView) views[1]);
        this.rootLayout.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 only keeps hasPendingBindings true until the next pass clears it.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void setItem(@Nullable PlaylistAdapter.PlaylistItemViewModel item) {
        // Stores the view model in the protected field; it sets no dirty bit and does not schedule
        // a rebind.
        this.item = item;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((PlaylistAdapter.PlaylistItemViewModel) variable);
        } else {
            // Any id other than BR.item is refused with false.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flags is the whole pass, so hasPendingBindings reports false
            // afterward.
            this.dirtyFlags = 0L;
        }
    }
}
