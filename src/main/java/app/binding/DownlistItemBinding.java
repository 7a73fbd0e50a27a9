package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.is.filesun.version4.R;

import app.adapter.DownloadListAdapter;

/**
 * Binding for R.layout.downlist_item. It exposes eleven views as final fields, assigned once in
 * the constructor.
 */
public abstract class DownlistItemBinding extends ViewDataBinding {

    protected DownloadListAdapter.DownloadViewHolder item;

    public final TextView statusText;
    public final CheckBox checkBox;
    public final EditText editText;
    public final ImageView iconImage;
    public final ConstraintLayout rootLayout;
    public final LinearLayout contentLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView sizeText;
    public final TextView dateText;
    public final TextView detailText;

    /**
     * The parameter order must match the casts an implementation makes from its mapped views
     * array. A swapped pair of views of the same type would compile but bind the wrong views.
     */
    protected DownlistItemBinding(Object bindingComponent, View view, int localFieldCount, TextView statusText,
                                  CheckBox checkBox,
                                  EditText editText,
                                  ImageView iconImage,
                                  ConstraintLayout rootLayout,
                                  LinearLayout contentLayout,
                                  TextView titleText,
                                  TextView subtitleText,
                                  TextView sizeText,
                                  TextView dateText,
                                  TextView detailText) {
        super(bindingComponent, view, localFieldCount);

        this.statusText = statusText;
        this.checkBox = checkBox;
        this.editText = editText;
        this.iconImage = iconImage;
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.sizeText = sizeText;
        this.dateText = dateText;
        this.detailText = detailText;
    }

    @NonNull
    public static DownlistItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // This uses the default component from DataBindingUtil, as the other item bindings do.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DownlistItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only because inflateInternal returns the binding registered for
        // R.layout.downlist_item.
        return (DownlistItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.downlist_item, root, attachToRoot, bindingComponent);
    }

    /**
     * The item is kept in the protected field for the layout's expressions.
     */
    public abstract void setItem(@Nullable DownloadListAdapter.DownloadViewHolder item);
}
