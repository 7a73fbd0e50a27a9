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

/**
 * Typed references to the nine views of a form layout: three texts, one EditText input, a button
 * container, submit and cancel texts, and a ScalableLayout inside a ConstraintLayout root.
 */
public abstract class FormLayoutBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView labelView;
    @NonNull
    public final TextView hintView;
    @NonNull
    public final EditText inputField;
    @NonNull
    public final LinearLayout buttonContainer;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ScalableLayout scalableContent;
    @NonNull
    public final TextView submitButton;
    @NonNull
    public final TextView cancelButton;

    /**
     * Despite its name, this variable holds a CustomDialogFragment, not a view model class.
     */
    protected CustomDialogFragment viewModel;

    protected FormLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView titleView, TextView labelView, TextView hintView, EditText inputField,
        LinearLayout buttonContainer, ConstraintLayout rootLayout, ScalableLayout scalableContent,
        TextView submitButton, TextView cancelButton) {
      super(_bindingComponent, _root, _localFieldCount);
      this.titleView = titleView;
      this.labelView = labelView;
      this.hintView = hintView;
      this.inputField = inputField;
      this.buttonContainer = buttonContainer;
      this.rootLayout = rootLayout;
      this.scalableContent = scalableContent;
      this.submitButton = submitButton;
      this.cancelButton = cancelButton;
    }

    /**
     * Accepts null.
     */
    public abstract void setViewModel(@Nullable CustomDialogFragment customDialogFragment);
}
