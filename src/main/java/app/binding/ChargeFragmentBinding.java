// Binding for R.layout.charge_fragment: the point shop page (its root and the product list).
package app.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.is.filesun.version4.R;

public class ChargeFragmentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 is always the
     * root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerview_charge, 1);
    }

    public final View rootLayout;
    public final RecyclerView recyclerviewCharge;

    private long mDirtyFlags = -1L;

    public ChargeFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 2 slots: the root at 0 and recyclerview_charge at 1.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ChargeFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // 0 observed local fields, so onFieldChange never has a source to react to.
        super(bindingComponent, root, 0);
        this.rootLayout = (View) views[0];
        this.recyclerviewCharge = (RecyclerView) views[1];
        // Clears the tag that data binding puts on the root while mapping views; setRootTag then
        // ties the root back to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ChargeFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.charge_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any earlier bits with a single pending bit, so hasPendingBindings reports
            // true until executeBindings runs.
            mDirtyFlags = 0x1L;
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
        // This binding has no variables, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No view takes a bound value, so a binding pass only clears the pending flag.
            mDirtyFlags = 0;
        }
    }
}
