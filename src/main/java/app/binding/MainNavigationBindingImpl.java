/*
 * Shows the header layout only while the view model's controlsVisible LiveData holds true.
 * setViewModel stores the model and sets dirty bit 0x2. executeBindings reads controlsVisible,
 * registers it in observer slot 0 and applies the visibility. When that LiveData later changes,
 * onFieldChange for slot 0 sets bit 0x1 so the next pass reapplies the visibility. Bit 0x4 is the
 * full refresh.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.is.filesun.version4.BR;
import com.is.filesun.version4.R;

import me.ibrahimsn.lib.NiceBottomBar;

import player.subtitle.PlayerViewModel;

public class MainNavigationBindingImpl extends MainNavigationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The fragment container and the bottom bar have no binding expressions, so they are
        // located by id into slots 2 and 3.
        sViewsWithIds.put(R.id.layout_fragment, 2);
        sViewsWithIds.put(R.id.navigation_bottom, 3);
    }

    private long mDirtyFlags = -1L;

    public MainNavigationBindingImpl(@NonNull DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private MainNavigationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the single observer slot that controlsVisible
        // occupies.
        super(bindingComponent, root, 1, (ConstraintLayout) bindings[0], (LinearLayout) bindings[1], (FragmentContainerView) bindings[2], (NiceBottomBar) bindings[3]);
        this.rootLayout.setTag(null);
        this.headerLayout.setTag(null);
        // bind and invalidate
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies inside the 0x7 mask, so a full refresh re-reads controlsVisible and
            // registers it again.
            mDirtyFlags = 0x4L;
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
        if (BR.viewModel == variableId) {
            setViewModel((PlayerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0 :
                // The cast assumes slot 0 holds the Boolean LiveData registered in
                // executeBindings.
                return onChangeViewModelControlsVisible(((MutableLiveData<Boolean>) object), fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelControlsVisible(MutableLiveData<Boolean> ViewmodelControlsVisible, int fieldId) {
        // LiveData changes arrive as BR._all. Only those set bit 0x1 and return true, which makes
        // the base class schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable PlayerViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock keeps a change that arrives mid-pass for the
            // next pass.
            mDirtyFlags = 0;
        }
        PlayerViewModel viewModel = this.mViewModel;
        LiveData<Boolean> viewModelControlsVisible = null;
        Boolean viewModelControlsVisibleGetValue = null;
        boolean booleanUtilgetBooleanViewModelControlsVisibleGetValue = false;
        int viewModelControlsVisibleViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.controlsVisible
                    viewModelControlsVisible = viewModel.getControlsVisible();
                }
                // Swaps whatever LiveData slot 0 watched before, or drops the observer when the
                // model or its controlsVisible is null. LiveData is only observed once a lifecycle
                // owner has been set on the binding.
                updateLiveDataRegistration(0, viewModelControlsVisible);


                // If the model or its LiveData is null, or no value is set yet, the value stays
                // null and safeUnbox turns it into false.
                if (viewModelControlsVisible != null) {
                    // read viewModel.controlsVisible.getValue()
                    viewModelControlsVisibleGetValue = viewModelControlsVisible.getValue();
                }


                // read BooleanUtil.getBoolean(viewModel.controlsVisible.getValue())
                booleanUtilgetBooleanViewModelControlsVisibleGetValue = ViewDataBinding.safeUnbox(viewModelControlsVisibleGetValue);
            if((dirtyFlags & 0x7L) != 0) {
                if(booleanUtilgetBooleanViewModelControlsVisibleGetValue) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read BooleanUtil.getBoolean(viewModel.controlsVisible.getValue()) ? View.VISIBLE : View.GONE
                viewModelControlsVisibleViewVISIBLEViewGONE = ((booleanUtilgetBooleanViewModelControlsVisibleGetValue) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: controlsVisible changing to true sets bit 0x1, the 0x7 test passes and
            // headerLayout becomes VISIBLE. Changing to false applies GONE, which removes the
            // header from layout.
            this.headerLayout.setVisibility(viewModelControlsVisibleViewVISIBLEViewGONE);
        }
    }
}
