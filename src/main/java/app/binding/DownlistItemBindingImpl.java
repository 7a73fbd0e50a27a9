// Binding implementation for R.layout.downlist_item: it locates the views by id and stores the item.
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.is.filesun.version4.BR;
import com.is.filesun.version4.R;

import app.adapter.DownloadListAdapter;

public class DownlistItemBindingImpl extends DownlistItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 10 of the mapped views, in this order; slot 0 is the ConstraintLayout root.
        sViewsWithIds.put(R.id.btn_confirm, 1);
        sViewsWithIds.put(R.id.checkbox_edit, 2);
        sViewsWithIds.put(R.id.edittext_name, 3);
        sViewsWithIds.put(R.id.imageview_thumbnail, 4);
        sViewsWithIds.put(R.id.layout_content, 5);
        sViewsWithIds.put(R.id.textview_name, 6);
        sViewsWithIds.put(R.id.textview_subtitle, 7);
        sViewsWithIds.put(R.id.textview_size, 8);
        sViewsWithIds.put(R.id.textview_date, 9);
        sViewsWithIds.put(R.id.textview_status, 10);
    }

    private long dirtyFlags = -1L;

    public DownlistItemBindingImpl(DataBindingComponent bindingComponent, View view) {
        // 11 slots: the root plus the ten views with ids.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 11, sIncludes, sViewsWithIds));
    }

    private DownlistItemBindingImpl(DataBindingComponent bindingComponent, View view, Object[] views) {
        // The arguments follow the parent constructor's parameter order, not the slot order: the
        // root (slot 0) is the fifth view passed and btn_confirm (slot 1) the first.
        super(bindingComponent, view, 0, (TextView) views[1], (CheckBox) views[2], (EditText) views[3],
                (ImageView) views[4], (ConstraintLayout) views[0], (LinearLayout) views[5], (TextView) views[6],
                (TextView) views[7], (TextView) views[8], (TextView) views[9], (TextView) views[10]);
        // rootLayout is the field the parent constructor assigned from slot 0.
        this.rootLayout.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings true; executeBindings resets it to 0.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void setItem(@Nullable DownloadListAdapter.DownloadViewHolder item) {
        this.item = item;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // BR.item is the only id accepted; for any other id the method returns false and stores
        // nothing.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((DownloadListAdapter.DownloadViewHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields were registered (count 0 in the constructor), so no change is ever
        // handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The pass writes nothing to the views; it only clears the pending state.
            this.dirtyFlags = 0L;
        }
    }
}
