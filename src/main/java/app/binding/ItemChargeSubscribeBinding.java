/*
 * Abstract binding for the item_charge_subscribe layout that exposes the name, price and title
 * text views, an icon and the root layout. It declares a SubscribeShopData item and a popular flag
 * as inputs. The subclass implements both setters so a new value refreshes the views. The static
 * inflate methods create an instance from the layout resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.is.filesun.version4.R;

import app.database.DataItem;

public abstract class ItemChargeSubscribeBinding extends ViewDataBinding {

    @NonNull
    public final TextView nameView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView priceView;
    @NonNull
    public final TextView titleView;

    /**
     * Last value passed to setItem; null until set.
     */
    protected DataItem.SubscribeShopData item;

    /**
     * Last value passed to setPopular; false until set.
     */
    protected boolean popular;

    protected ItemChargeSubscribeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView nameView, ImageView iconView, ConstraintLayout rootLayout, TextView priceView,
        TextView titleView) {
      super(_bindingComponent, _root, _localFieldCount);
      this.nameView = nameView;
      this.iconView = iconView;
      this.rootLayout = rootLayout;
      this.priceView = priceView;
      this.titleView = titleView;
    }

    public abstract void setItem(@Nullable DataItem.SubscribeShopData SubscribeShopData);

    public abstract void setPopular(boolean bool);

    @NonNull
    public static ItemChargeSubscribeBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot) {
      // Falls back to the default binding component, which is null unless one was installed with
      // DataBindingUtil.setDefaultComponent.
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemChargeSubscribeBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object _componentObj) {
      // Inflates item_charge_subscribe into or beside root, depending on attachToRoot, and returns
      // the binding for its root view.
      return inflateInternal(inflater, R.layout.item_charge_subscribe, root, attachToRoot, _componentObj);
  }
}
