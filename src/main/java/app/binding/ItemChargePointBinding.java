/*
 * Abstract binding for the item_charge_point layout that exposes the name, price-point, subject
 * and description text views, the icon image and the root layout. It declares two inputs, a
 * PointShopData item and a popular flag. The subclass implements the setters so that a new value
 * refreshes the views, and the static inflate methods build an instance from the layout resource.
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

public abstract class ItemChargePointBinding extends ViewDataBinding {

    @NonNull
    public final TextView nameView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView pricePointView;
    @NonNull
    public final TextView subjectView;
    @NonNull
    public final TextView descriptionView;

    /**
     * Last value passed to setItem; null until set.
     */
    protected DataItem.PointShopData item;

    /**
     * Last value passed to setPopular; false until set.
     */
    protected boolean popular;

    protected ItemChargePointBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView nameView, ImageView iconView, ConstraintLayout rootLayout, TextView pricePointView,
        TextView subjectView, TextView descriptionView) {
      super(_bindingComponent, _root, _localFieldCount);
      this.nameView = nameView;
      this.iconView = iconView;
      this.rootLayout = rootLayout;
      this.pricePointView = pricePointView;
      this.subjectView = subjectView;
      this.descriptionView = descriptionView;
    }

    public abstract void setItem(@Nullable DataItem.PointShopData PointShopData);

    public abstract void setPopular(boolean bool);

    @NonNull
    public static ItemChargePointBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot) {
      // Supplies the default binding component, then inflates R.layout.item_charge_point through
      // the overload below.
      return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemChargePointBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object _componentObj) {
      // attachToRoot decides whether the inflated row is added to root. The binding for the row's
      // root view is returned either way.
      return inflateInternal(inflater, R.layout.item_charge_point, root, attachToRoot, _componentObj);
  }
}
