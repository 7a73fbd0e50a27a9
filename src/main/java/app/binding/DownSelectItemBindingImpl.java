/*
 * Implements the down_select_item binding by mapping the layout's views into the superclass
 * fields. Its only state besides the item is an invalidate-all bit, and it observes no LiveData or
 * observable fields, so a bind pass just clears the pending flag. The item setter stores the
 * holder without scheduling a rebind.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.is.filesun.version4.BR;
import com.is.filesun.version4.R;

import app.adapter.SelectAdapter;

public class DownSelectItemBindingImpl extends DownSelectItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots of the three child views found by id; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.checkbox_edit, 1);
        sViewsWithIds.put(R.id.textview_name, 2);
        sViewsWithIds.put(R.id.textview_size, 3);
    }

    private long dirtyFlags = -1L;

    public DownSelectItemBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Four slots: the root plus the three id-mapped children.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    private DownSelectItemBindingImpl(DataBindingComponent bindingComponent, View view, Object[] views) {
        // 0 local fields means nothing is observed, which is why onFieldChange always returns
        // false.
        super(bindingComponent, view, 0, (CheckBox) views[1], (ConstraintLayout) views[0],
                (TextView) views[2], (TextView) views[3]);
        // Clears the root's tag once mapping is done.
        this.rootLayout.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // executeBindings tests no bits, so this value only keeps hasPendingBindings true
            // until the next pass.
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
    public void setItem(@Nullable SelectAdapter.SelectViewHolder item) {
        // Stores the holder; it sets no dirty bit and does not schedule a rebind.
        this.item = item;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((SelectAdapter.SelectViewHolder) variable);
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
            // Clearing the flags is the whole pass, so hasPendingBindings reports false afterward.
            this.dirtyFlags = 0L;
        }
    }
}
