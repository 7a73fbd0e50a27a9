/*
 * Fills a subscription-shop row from a SubscribeShopData item and a popular flag. Bit 0x1 marks a
 * new item, 0x2 a new popular value and 0x8 a full refresh. When 0x1 or 0x8 is set,
 * executeBindings copies and clears the bits and reads the title, subject, price and popularity
 * from the item. When 0x2 or 0x8 is set, it loads the icon drawable. It then writes only the
 * affected views.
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

public class ItemChargeSubscribeBindingImpl extends ItemChargeSubscribeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags = -1L;

    public ItemChargeSubscribeBindingImpl(@NonNull DataBindingComponent bindingComponent,
            @NonNull View root) {
        // Uses five slots, all found through binding tags since sViewsWithIds is null: root 0,
        // title 1, price 2, name 3 and icon 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemChargeSubscribeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent constructor's order, so slot 2 becomes priceView and
        // slot 1 becomes titleView.
        super(bindingComponent, root, 0, (TextView) bindings[3], (ImageView) bindings[4], (ConstraintLayout) bindings[0], (TextView) bindings[2], (TextView) bindings[1]);
        this.nameView.setTag(null);
        this.iconView.setTag(null);
        this.rootLayout.setTag(null);
        this.priceView.setTag(null);
        this.titleView.setTag(null);
        // bind and invalidate
        setRootTag(root);
        // Makes sure the first pass runs every update even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        // Schedules executeBindings for later rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                // Stays true from construction until the first pass clears the 0x8 bit.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.item == variableId) {
            // The cast accepts null, which clears the texts on the next pass. A null popular
            // throws on unboxing.
            setItem((DataItem.SubscribeShopData) variable);
        } else if (BR.popular == variableId) {
            setPopular((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }

    @Override
    public void setItem(@Nullable DataItem.SubscribeShopData Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        // Repeated setter calls before the pass just OR more bits into mDirtyFlags and are handled
        // together by one executeBindings run.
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
            // Copying and clearing under the lock means a setter running during this pass leaves
            // its bit for the next one.
            mDirtyFlags = 0;
        }
        DataItem.SubscribeShopData item = this.item;
        boolean popular = this.popular;
        String itemGetTitle = null;
        String itemGetSubject = null;
        String itemGetPriceWithUnit = null;
        int itemIsPopularityVISIBLEGONE = 0;
        Drawable popularIcon = null;

        if ((dirtyFlags & 0x9L) != 0) {
            boolean itemIsPopularity = false;


            // With a null item every string stays null and popularity stays false, so every text
            // is cleared and the icon is hidden.
            if (item != null) {
                // read item.getTitle()
                itemGetTitle = item.getTitle();
                // read item.getSubject()
                itemGetSubject = item.getSubject();
                // read item.getPriceWithUnit()
                itemGetPriceWithUnit = item.getPriceWithUnit();
                // read item.isPopularity()
                itemIsPopularity = item.isPopularity();
            }
            // Icon visibility follows the item's isPopularity, not the popular field.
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
        // popular true gives icon_popular_ko and false gives icon_popular_en, loaded with the icon
        // view's context.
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
            // nameView shows the subject and titleView the title. Example: after setPopular(false)
            // alone the flags are 0x2, so these four writes are skipped and only the drawable
            // below is replaced.
            TextViewBindingAdapter.setText(this.nameView, itemGetSubject);
            this.iconView.setVisibility(itemIsPopularityVISIBLEGONE);
            TextViewBindingAdapter.setText(this.priceView, itemGetPriceWithUnit);
            TextViewBindingAdapter.setText(this.titleView, itemGetTitle);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.iconView, popularIcon);
        }
    }
}
