/*
 * Holds typed references to the views of a dialog-style form: a title, a message, an input field
 * and three buttons, inside top, bottom and root containers. It also carries two bindable values,
 * a CustomDialogFragment and a click listener. The concrete binding hands each view to the
 * constructor once, and the final fields never change after that. The setters are abstract, so the
 * subclass decides how storing a value schedules a view update.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ssomai.android.scalablelayout.ScalableLayout;

import app.dialog.CustomDialogFragment;

public abstract class FormLayoutBinding extends ViewDataBinding {

    @NonNull
    public final TextView btnNatural;
    @NonNull
    public final TextView btnNegative;
    @NonNull
    public final TextView btnPositive;
    @NonNull
    public final EditText inputField;
    @NonNull
    public final LinearLayout layoutBottom;
    @NonNull
    public final ConstraintLayout layoutRoot;
    @NonNull
    public final ScalableLayout layoutTop;
    @NonNull
    public final TextView textviewMessage;
    @NonNull
    public final TextView textviewTitle;

    /**
     * Returned by getViewModel. Nothing in this class assigns it, so it stays null until a
     * subclass or same-package code sets it.
     */
    protected CustomDialogFragment mViewModel;

    /**
     * Read by getClickListener under the same arrangement: it stays null until something outside
     * this class assigns it.
     */
    protected View.OnClickListener mClickListener;

    protected FormLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView btnNatural, TextView btnNegative, TextView btnPositive, EditText inputField,
        LinearLayout layoutBottom, ConstraintLayout layoutRoot, ScalableLayout layoutTop,
        TextView textviewMessage, TextView textviewTitle) {
      // The superclass call must come first. It records the binding component, the root view and
      // the number of observable fields the subclass will track.
      super(_bindingComponent, _root, _localFieldCount);
      this.btnNatural = btnNatural;
      this.btnNegative = btnNegative;
      this.btnPositive = btnPositive;
      this.inputField = inputField;
      this.layoutBottom = layoutBottom;
      this.layoutRoot = layoutRoot;
      this.layoutTop = layoutTop;
      this.textviewMessage = textviewMessage;
      this.textviewTitle = textviewTitle;
    }

    public abstract void setViewModel(@Nullable CustomDialogFragment customDialogFragment);

    @Nullable
    public CustomDialogFragment getViewModel() {
        return mViewModel;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }
}
