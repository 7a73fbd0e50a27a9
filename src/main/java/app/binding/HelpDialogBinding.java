package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Base for the help dialog binding. It holds the views that have ids, and the implementation maps
 * the level to view state.
 */
public abstract class HelpDialogBinding extends ViewDataBinding {

    protected int level;

    public final TextView helpButton;
    public final LinearLayout helpImageLayout;
    public final LinearLayout helpTextLayout;
    public final ConstraintLayout rootLayout;

    protected HelpDialogBinding(Object bindingComponent, View view, int localFieldCount,
                                TextView helpButton,
                                LinearLayout helpImageLayout,
                                LinearLayout helpTextLayout,
                                ConstraintLayout rootLayout) {
        super(bindingComponent, view, localFieldCount);

        this.helpButton = helpButton;
        this.helpImageLayout = helpImageLayout;
        this.helpTextLayout = helpTextLayout;
        this.rootLayout = rootLayout;
    }

    /**
     * The level picks which hint icons and labels are highlighted and which text set is shown.
     */
    public abstract void setLevel(int level);
}
