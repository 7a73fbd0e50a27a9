/*
 * Declares the binding type for the playlist_item layout. It exposes the root layout and the name
 * text view and holds a PlaylistItemViewModel set through the abstract setItem, while the static
 * inflate methods build an instance from R.layout.playlist_item.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.adapter.PlaylistAdapter;

import com.is.filesun.version4.R;

public abstract class PlaylistItemBinding extends ViewDataBinding {

    /**
     * Filled by PlaylistItemBindingImpl.setItem; null until then.
     */
    protected PlaylistAdapter.PlaylistItemViewModel item;

    public final ConstraintLayout rootLayout;
    public final TextView nameText;

    protected PlaylistItemBinding(Object bindingComponent, View view, int localFieldCount, ConstraintLayout rootLayout,
                                  TextView nameText) {
        super(bindingComponent, view, localFieldCount);

        this.rootLayout = rootLayout;
        this.nameText = nameText;
    }

    @NonNull
    public static PlaylistItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PlaylistItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast fails with ClassCastException if the binding registered for this layout is not
        // a PlaylistItemBinding.
        return (PlaylistItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.playlist_item, root, attachToRoot, bindingComponent);
    }

    /**
     * Abstract, so each concrete binding decides whether storing the item also schedules a rebind.
     */
    public abstract void setItem(@Nullable PlaylistAdapter.PlaylistItemViewModel item);
}
