/*
 * Fills a point-shop row from a PointShopData item and a popular flag. setItem and setPopular
 * store the value, set bit 0x1 or 0x2 in mDirtyFlags and request a rebind; 0x8 marks a full
 * refresh. When 0x1 or 0x8 is set, executeBindings takes and clears the bits and reads the item's
 * texts and popularity once. When 0x2 or 0x8 is set, it picks the icon drawable. It then writes
 * only the views whose inputs changed.
 */
package app.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.is.filesun.version4.BR;
import com.is.filesun.version4.R;

import app.database.DataItem;

public class ItemChargePointBindingImpl extends ItemChargePointBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The price-point view is registered by id so that mapBindings stores it in slot 5 even
        // though no expression writes to it.
        sViewsWithIds.put(R.id.textview_price_point, 5);
    }

    private long mDirtyFlags = -1L;

    public ItemChargePointBindingImpl(@NonNull DataBindingComponent bindingComponent,
            @NonNull View root) {
        // Uses six slots: root layout 0, description 1, subject 2, name 3, icon 4 and the id-found
        // price view 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemChargePointBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the parent constructor's parameters. For example, slot 1
        // becomes descriptionView, not nameView.
        super(bindingComponent, root, 0, (TextView) bindings[3], (ImageView) bindings[4], (ConstraintLayout) bindings[0], (TextView) bindings[5], (TextView) bindings[2], (TextView) bindings[1]);
        this.nameView.setTag(null);
        this.iconView.setTag(null);
        this.rootLayout.setTag(null);
        this.subjectView.setTag(null);
        this.descriptionView.setTag(null);
        // bind and invalidate
        setRootTag(root);
        // Forces a first pass that sets all texts, the icon's visibility and its drawable.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 belongs to both masks used in executeBindings, 0x9 and 0xa.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.item == variableId) {
            // A null item passes the cast and leads to empty texts and a hidden icon on the next
            // pass. A null for popular throws when unboxed.
            setItem((DataItem.PointShopData) variable);
        } else if (BR.popular == variableId) {
            setPopular((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        // Neither input is observable, so a field change never triggers work.
        return false;
    }

    @Override
    public void setItem(@Nullable DataItem.PointShopData Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setPopular(boolean Popular) {
        this.popular = Popular;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.popular);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the bits under the lock keeps a concurrent setter's bit for the
            // following pass.
            mDirtyFlags = 0;
        }
        DataItem.PointShopData item = this.item;
        boolean popular = this.popular;
        String itemGetPriceWithUnit = null;
        int itemIsPopularityVISIBLEGONE = 0;
        String itemGetSubject = null;
        String itemGetPointTitle = null;
        Drawable popularIcon = null;

        if ((dirtyFlags & 0x9L) != 0) {
            boolean itemIsPopularity = false;


            // With a null item every string stays null and popularity stays false, so the texts
            // are cleared and the icon is GONE.
            if (item != null) {
                // read item.getPriceWithUnit()
                itemGetPriceWithUnit = item.getPriceWithUnit();
                // read item.getSubject()
                itemGetSubject = item.getSubject();
                // read item.getPointTitle()
                itemGetPointTitle = item.getPointTitle();
                // read item.isPopularity()
                itemIsPopularity = item.isPopularity();
            }
            // Visibility comes from the item's own isPopularity. The popular field plays no part
            // here; it only chooses the drawable.
            if((dirtyFlags & 0x9L) != 0) {
                if(itemIsPopularity) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read item.isPopularity() ? View.VISIBLE : View.GONE
                itemIsPopularityVISIBLEGONE = ((itemIsPopularity) ? (View.VISIBLE) : (View.GONE));
        }
        // popular true selects icon_popular_ko and false selects icon_popular_en. The drawable is
        // loaded through AppCompatResources using the icon view's context.
        if ((dirtyFlags & 0xaL) != 0) {

                if((dirtyFlags & 0xaL) != 0) {
                    if(popular) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                // read (popular) ? R.drawable.icon_popular_ko : R.drawable.icon_popular_en
                popularIcon = AppCompatResources.getDrawable(iconView.getContext(), ((popular) ? (R.drawable.icon_popular_ko) : (R.drawable.icon_popular_en)));
        }

        if ((dirtyFlags & 0x9L) != 0) {
            // nameView receives the item's getPriceWithUnit string.
            TextViewBindingAdapter.setText(this.nameView, itemGetPriceWithUnit);
            // Example: an item whose isPopularity() is true, with popular false, shows the
            // icon_popular_en image. A non-popular item hides the icon whatever popular is.
            this.iconView.setVisibility(itemIsPopularityVISIBLEGONE);
            TextViewBindingAdapter.setText(this.subjectView, itemGetSubject);
            // descriptionView shows getPointTitle, while pricePointView is never written by this
            // binding.
            TextViewBindingAdapter.setText(this.descriptionView, itemGetPointTitle);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.iconView, popularIcon);
        }
    }
}
