/*
 * Binds a confirm dialog layout to a CustomDialogFragment model, using two LiveData values from
 * the model to decide which views are shown. Setters and LiveData callbacks OR bits into
 * dirtyFlags and request a rebind. executeBindings then takes and clears those bits under the
 * instance lock, re-reads only the LiveData the bits point at, and writes visibilities. The
 * keyboard-request value controls the input field, and the layout-style number controls two
 * buttons and two icons.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.is.filesun.version4.BR;
import com.is.filesun.version4.R;
import com.ssomai.android.scalablelayout.ScalableLayout;

import app.dialog.CustomDialogFragment;

public class ConfirmDialogBindingImpl extends FormLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of child views that have no binding expressions to their slots in the array
     * from mapBindings; slot 0 is the root and slots 1 to 5 are views located without an id entry
     * here.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_top, 6);
        sViewsWithIds.put(R.id.textview_title, 7);
        sViewsWithIds.put(R.id.textview_message, 8);
        sViewsWithIds.put(R.id.layout_bottom, 9);
        sViewsWithIds.put(R.id.btn_positive, 10);
    }

    private final ImageView topIcon;
    private final ImageView bottomIcon;

    // 1 = keyboard request, 2 = layout style, 4 = view model, 8 = invalidate all
    private long dirtyFlags = -1L;

    public ConfirmDialogBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Eleven slots, 0 to 10: the root, five views with expressions and the five id-mapped
        // views above.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 11, sIncludes, sViewsWithIds));
    }

    private ConfirmDialogBindingImpl(DataBindingComponent bindingComponent, View view, Object[] views) {
        // Slots reach the superclass constructor by position, so this order must match its
        // parameter list. The 2 is the number of observed LiveData slots: 0 for the keyboard
        // request and 1 for the layout style.
        super(bindingComponent, view, 2, (TextView) views[5], (TextView) views[2], (TextView) views[10],
                (EditText) views[1], (LinearLayout) views[9], (ConstraintLayout) views[0],
                (ScalableLayout) views[6], (TextView) views[8], (TextView) views[7]);
        // Clears the view tags once mapBindings has located these views.
        this.btnNatural.setTag(null);
        this.btnNegative.setTag(null);
        this.inputField.setTag(null);
        this.layoutRoot.setTag(null);
        this.topIcon = (ImageView) views[3];
        this.topIcon.setTag(null);
        this.bottomIcon = (ImageView) views[4];
        this.bottomIcon.setTag(null);
        // Associates this binding with the root view so it can be looked up from that view later.
        this.setRootTag(view);
        // Schedules the first full bind; until here dirtyFlags holds -1 from its initializer.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 alone is enough, because each mask in executeBindings (0xd, 0xe, 0xf) contains
            // it, so both LiveData values are re-read and every bound view is rewritten.
            this.dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings pass, since the flags start
            // at -1 and are then set to 8.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void setViewModel(@Nullable CustomDialogFragment viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 4 is in both masks 0xd and 0xe, so a new model makes executeBindings fetch and
            // re-register both of its LiveData values. A null model drops both registrations and
            // hides the input field and all four style-dependent views.
            dirtyFlags |= 4;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((CustomDialogFragment) variable);
        } else if (BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            // An id this binding does not own returns false, telling the caller the variable was
            // not taken.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        // Only stores the listener; unlike setViewModel it sets no dirty bit and requests no
        // rebind.
        this.mClickListener = clickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration; returning true tells the
        // base class a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeKeyboardRequested((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeLayoutStyle((MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeKeyboardRequested(MutableLiveData<Boolean> keyboardRequested, int fieldId) {
        // LiveData changes arrive with BR._all, so this is the path a new keyboard-request value
        // takes; bit 1 then re-reads only that value.
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutStyle(MutableLiveData<Integer> layoutStyle, int fieldId) {
        // Bit 2 makes the next pass re-read only the layout style and rewrite the four views it
        // controls.
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int visible = 0;
        int styleTwoOrMoreVisibility = 0;
        int styleThreeVisibility = 0;
        LiveData<Boolean> keyboardRequestedLiveData = null;
        Boolean isVisible = false;
        LiveData<Integer> layoutStyleLiveData = null;
        Integer layoutStyle = null;

        synchronized(this) {
            // Copies and clears the flags in one locked step, so a change arriving during binding
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        CustomDialogFragment viewModel = this.mViewModel;
        boolean isLayoutTwoOrMore = false;
        boolean isLayoutThree = false;

        if ((dirtyFlags & 0xfL) != 0) {
            // Mask 0xd means keyboard request, view model or invalidate-all changed.
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    keyboardRequestedLiveData = viewModel.getKeyboardRequested();
                }

                // Registering in slot 0 replaces any earlier LiveData in that slot; with a null
                // model the slot is emptied.
                updateLiveDataRegistration(0, keyboardRequestedLiveData);
                isVisible = keyboardRequestedLiveData != null ? keyboardRequestedLiveData.getValue() : null;
                // safeUnbox turns null into false, so a missing model or an unset value hides the
                // input field.
                boolean visibleIsTrue = ViewDataBinding.safeUnbox(isVisible);
                {
                    if ((dirtyFlags & 0xdL) != 0) {
                        if (visibleIsTrue) {
                            dirtyFlags |= 32L;
                        } else {
                            dirtyFlags |= 16L;
                        }
                    }
                }
                visible = visibleIsTrue
                        ? View.VISIBLE
                        : View.GONE;
            }
            // Mask 0xe means layout style, view model or invalidate-all changed.
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    layoutStyleLiveData = viewModel.getLayoutStyle();
                }

                updateLiveDataRegistration(1, layoutStyleLiveData);
                layoutStyle = layoutStyleLiveData != null ? layoutStyleLiveData.getValue() : null;
                // A null style unboxes to 0. Example: style 0 or 1 hides all four views, style 2
                // shows only the negative button and the top icon, style 3 shows all four, and 4
                // or more behaves like 2.
                int layoutTypeInt = ViewDataBinding.safeUnbox(layoutStyle);
                isLayoutTwoOrMore = (layoutTypeInt >= 2);
                isLayoutThree = (layoutTypeInt == 3);
                {
                    if ((dirtyFlags & 0xeL) != 0) {
                        if (isLayoutTwoOrMore) {
                            dirtyFlags |= 128L;
                        } else {
                            dirtyFlags |= 64L;
                        }
                    }
                }
                {
                    if ((dirtyFlags & 0xeL) != 0) {
                        if (isLayoutThree) {
                            dirtyFlags |= 512L;
                        } else {
                            dirtyFlags |= 256L;
                        }
                    }
                }
                styleTwoOrMoreVisibility = isLayoutTwoOrMore
                        ? View.VISIBLE
                        : View.GONE;
                styleThreeVisibility = isLayoutThree
                        ? View.VISIBLE
                        : View.GONE;
            }
        }

        // These guards must match the ones above, because an unset local stays 0, which equals
        // View.VISIBLE and would wrongly show the views.
        if ((dirtyFlags & 0xeL) != 0) {
            this.btnNatural.setVisibility(styleThreeVisibility);
            this.btnNegative.setVisibility(styleTwoOrMoreVisibility);
            this.topIcon.setVisibility(styleTwoOrMoreVisibility);
            this.bottomIcon.setVisibility(styleThreeVisibility);
        }
        // Same mask as the keyboard branch, so the input field is written only when its value was
        // recomputed.
        if ((dirtyFlags & 0xDL) != 0) {
            this.inputField.setVisibility(visible);
        }
    }
}
