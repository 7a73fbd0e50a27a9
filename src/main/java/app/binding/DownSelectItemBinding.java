/*
 * Declares the binding type for the down_select_item layout. Public final fields expose its
 * checkbox, root and two text views, and the static inflate methods build an instance from that
 * layout. Subclasses receive the row's SelectViewHolder through setItem.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.is.filesun.version4.R;

import app.adapter.SelectAdapter;

public abstract class DownSelectItemBinding extends ViewDataBinding {

    /**
     * Protected, so the implementing subclass can store and read the holder; null until setItem is
     * called.
     */
    protected SelectAdapter.SelectViewHolder item;

    public final CheckBox checkboxEdit;
    public final ConstraintLayout rootLayout;
    public final TextView textviewName;
    public final TextView textviewSize;

    protected DownSelectItemBinding(Object bindingComponent, View view, int localFieldCount, CheckBox checkboxEdit,
                                    ConstraintLayout rootLayout, TextView textviewName, TextView textviewSize) {
        super(bindingComponent, view, localFieldCount);
        this.checkboxEdit = checkboxEdit;
        this.rootLayout = rootLayout;
        this.textviewName = textviewName;
        this.textviewSize = textviewSize;
    }

    @NonNull
    public static DownSelectItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component set on DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DownSelectItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast fails with ClassCastException if the binding registered for this layout does
        // not extend this type.
        return (DownSelectItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.down_select_item, root, attachToRoot, bindingComponent);
    }

    public abstract void setItem(@Nullable SelectAdapter.SelectViewHolder item);
}
