/*
 * Declares the binding type for the downlist_item layout. It exposes eleven of the layout's views
 * as public final fields that the constructor fills once. Its inflate methods build an instance
 * from R.layout.downlist_item, and setItem is left to a subclass, which receives the row's
 * DownloadViewHolder.
 */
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

public abstract class DownlistItemBinding extends ViewDataBinding {

    /**
     * Protected, so subclasses and classes in app.binding can reach it; nothing in this class
     * writes it.
     */
    protected DownloadListAdapter.DownloadViewHolder item;

    public final TextView btnConfirm;
    public final CheckBox checkboxEdit;
    public final EditText edittextName;
    public final ImageView imageviewThumbnail;
    public final ConstraintLayout rootLayout;
    public final LinearLayout layoutContent;
    public final TextView textviewName;
    public final TextView textviewSubtitle;
    public final TextView textviewSize;
    public final TextView textviewDate;
    public final TextView textviewStatus;

    /**
     * Each view arrives from the subclass in this parameter order; localFieldCount sizes the base
     * class's table of observed fields.
     */
    protected DownlistItemBinding(Object bindingComponent, View view, int localFieldCount, TextView btnConfirm,
                                  CheckBox checkboxEdit,
                                  EditText edittextName,
                                  ImageView imageviewThumbnail,
                                  ConstraintLayout rootLayout,
                                  LinearLayout layoutContent,
                                  TextView textviewName,
                                  TextView textviewSubtitle,
                                  TextView textviewSize,
                                  TextView textviewDate,
                                  TextView textviewStatus) {
        super(bindingComponent, view, localFieldCount);

        this.btnConfirm = btnConfirm;
        this.checkboxEdit = checkboxEdit;
        this.edittextName = edittextName;
        this.imageviewThumbnail = imageviewThumbnail;
        this.rootLayout = rootLayout;
        this.layoutContent = layoutContent;
        this.textviewName = textviewName;
        this.textviewSubtitle = textviewSubtitle;
        this.textviewSize = textviewSize;
        this.textviewDate = textviewDate;
        this.textviewStatus = textviewStatus;
    }

    @NonNull
    public static DownlistItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DownlistItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal returns the binding registered for this layout id; the cast fails with
        // ClassCastException if that binding is not a DownlistItemBinding.
        return (DownlistItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.downlist_item, root, attachToRoot, bindingComponent);
    }

    /**
     * Abstract, so each concrete binding decides whether storing the holder also schedules a
     * rebind.
     */
    public abstract void setItem(@Nullable DownloadListAdapter.DownloadViewHolder item);
}
