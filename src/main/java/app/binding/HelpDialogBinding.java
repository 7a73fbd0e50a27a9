/*
 * Declares the help dialog binding type, exposing four views as public final fields and an int
 * level that subclasses set through setLevel.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class HelpDialogBinding extends ViewDataBinding {

    /**
     * HelpDialogBindingImpl writes this in setLevel and reads it in executeBindings to choose
     * texts, colors, visibilities and icons; it is 0 until set.
     */
    protected int level;

    public final TextView btnHelp;
    public final LinearLayout helpImageLayout;
    public final LinearLayout helpTextLayout;
    public final ConstraintLayout layoutRoot;

    protected HelpDialogBinding(Object bindingComponent, View view, int localFieldCount,
                                TextView btnHelp,
                                LinearLayout helpImageLayout,
                                LinearLayout helpTextLayout,
                                ConstraintLayout layoutRoot) {
        super(bindingComponent, view, localFieldCount);

        this.btnHelp = btnHelp;
        this.helpImageLayout = helpImageLayout;
        this.helpTextLayout = helpTextLayout;
        this.layoutRoot = layoutRoot;
    }

    public abstract void setLevel(int level);
}
