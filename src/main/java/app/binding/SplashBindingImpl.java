/*
 * Connects the splash layout's three views and stores the SplashActivity it is given, but binds no
 * expressions. The activity is kept without marking anything dirty, and each binding pass only
 * clears the pending flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.is.filesun.version4.BR;
import com.is.filesun.version4.R;
import com.is.filesun.version4.SplashActivity;

public class SplashBindingImpl extends SplashBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.imageview_splash_bg, 1);
        // The two image views are found by id into slots 1 and 2. Only the root, slot 0, has its
        // tag cleared in the constructor.
        sViewsWithIds.put(R.id.imageview_splash_text, 2);
    }

    /**
     * The constructor's invalidateAll replaces this with 0x2, which stays set until the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public SplashBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root
    ) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SplashBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[2], (ConstraintLayout) bindings[0]
        );
        this.rootLayout.setTag(null);
        // bind and invalidate
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.activity == variableId) {
            // Returns true for the activity id, so callers see the variable as accepted even
            // though no view depends on it.
            setActivity((SplashActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setActivity(@Nullable SplashActivity Activity) {
        // No dirty bit, notification or rebind request follows, so setting the activity changes
        // nothing on screen.
        this.activity = Activity;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to apply, the pass only clears the flags, and hasPendingBindings
            // returns false afterwards.
            mDirtyFlags = 0;
        }
    }
}
