/*
 * Abstract binding for the item_charge_header layout that exposes the title, subtitle and
 * container views. It declares two boolean inputs, hidden and selected, whose setters the concrete
 * class implements to refresh those views. The static inflate methods create an instance from the
 * layout resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.is.filesun.version4.R;

public abstract class ItemChargeHeaderBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final LinearLayout container;

    /**
     * Together with selected below, holds the last value passed to its setter; both are false
     * until set.
     */
    protected boolean hidden;

    protected boolean selected;

    protected ItemChargeHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView titleView, TextView subtitleView, LinearLayout container) {
      super(_bindingComponent, _root, _localFieldCount);
      this.titleView = titleView;
      this.subtitleView = subtitleView;
      this.container = container;
    }

    public abstract void setHidden(boolean bool);

    public abstract void setSelected(boolean bool);

    @NonNull
    public static ItemChargeHeaderBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot) {
      // Delegates using the library's default binding component, which is null unless one was
      // installed with DataBindingUtil.setDefaultComponent.
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemChargeHeaderBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object _componentObj) {
      // inflateInternal inflates item_charge_header, attaching it to root only when attachToRoot
      // is true, and returns the matching binding.
      return inflateInternal(inflater, R.layout.item_charge_header, root, attachToRoot, _componentObj);
  }
}
