// Binding for R.layout.activity_test: the test screen's confirm button, wired to the click listener.
package com.is.filesun.version4.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.is.filesun.version4.BR;
import com.is.filesun.version4.R;
import com.is.filesun.version4.TestActivity;

/**
 * Binds a layout that has one view with an id, the confirm button, and two variables; only the
 * click listener ever reaches a view.
 */
public class ActivityTestBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The value 1 is the button's index in the views array that mapBindings fills; index 0 is
        // the root.
        sViewsWithIds.put(R.id.confirm_button, 1);
    }

    public final View confirmButton;

    protected View.OnClickListener mClickListener;
    protected TestActivity mActivity;

    // 1 = click listener, 2 = activity, 4 = invalidate all
    private long mDirtyFlags = -1L;

    public ActivityTestBinding(DataBindingComponent bindingComponent, View root) {
        // The count of 2 covers the root and the confirm button.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ActivityTestBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root, 0);
        this.confirmButton = (View) views[1];
        ((View) views[0]).setTag(null);
        setRootTag(root);
        // invalidateAll sets the flags to 4 and schedules a rebind, so the first executeBindings
        // applies the listener even if none has been set yet.
        invalidateAll();
    }

    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        // The flag is set under the same lock that executeBindings uses to read and clear the
        // flags, so a change made during a binding pass is not lost.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }

    /**
     * This stores the activity without marking anything dirty or requesting a rebind, and
     * executeBindings never reads it.
     */
    public void setActivity(@Nullable TestActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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

    /**
     * Returns false for variable ids this layout does not declare; a value of the wrong type
     * throws ClassCastException in the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else if (BR.activity == variableId) {
            setActivity((TestActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super constructor was given 0 observable fields, so there is never a field change to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and cleared in one step, so a setter called during this pass marks
        // a fresh pass instead of being wiped out.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x5 covers the listener bit 1 and the invalidate-all bit 4. For example, after
        // construction the flags are 4, and 4 & 5 = 4, so the current listener is set even when it
        // is null.
        if ((dirtyFlags & 0x5L) != 0) {
            this.confirmButton.setOnClickListener(this.mClickListener);
        }
    }
}
