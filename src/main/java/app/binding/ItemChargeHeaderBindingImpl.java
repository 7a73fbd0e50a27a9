/*
 * Turns the hidden and selected flags into view state for the charge header. hidden collapses the
 * subtitle, and selected swaps which of the title and subtitle gets the color_white background and
 * which gets color_white_dadada. Setters store a value, set its bit in mDirtyFlags under the
 * object lock and request a rebind. executeBindings later takes and clears the bits and applies
 * only the affected updates. Bit 0x1 stands for hidden, 0x2 for selected and 0x8 for a full
 * refresh.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.is.filesun.version4.BR;
import com.is.filesun.version4.R;

public class ItemChargeHeaderBindingImpl extends ItemChargeHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts with every bit set, but the constructor's invalidateAll immediately replaces it with
     * 0x8.
     */
    private long mDirtyFlags = -1L;

    public ItemChargeHeaderBindingImpl(@NonNull DataBindingComponent bindingComponent,
            @NonNull View root) {
        // Finds the three tagged views in the inflated tree. sViewsWithIds and sIncludes are null,
        // so no view is looked up by id and no included layout is mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ItemChargeHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root container, slot 1 the title and slot 2 the subtitle. A local field
        // count of 0 means no observable value is watched.
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2], (LinearLayout) bindings[0]);
        // The tags served only to locate the views during mapping, so they are cleared once the
        // references are held.
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.container.setTag(null);
        // bind and invalidate
        setRootTag(root);
        // Puts 0x8 in place, which matches both masks used later (0x9 and 0xa). The first pass
        // therefore sets visibility and both colors even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true while any bit is set, including the 0x8 left by the constructor until the
            // first binding pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.hidden == variableId) {
            // The unboxing cast throws if variable is null or not a Boolean.
            setHidden((Boolean) variable);
        } else if (BR.selected == variableId) {
            setSelected((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        // No observable fields are registered, so a field change never schedules work.
        return false;
    }

    @Override
    public void setHidden(boolean Hidden) {
        this.hidden = Hidden;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers are notified first. requestRebind then schedules executeBindings instead of
        // running it immediately.
        notifyPropertyChanged(BR.hidden);
        super.requestRebind();
    }

    @Override
    public void setSelected(boolean Selected) {
        this.selected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during this pass leaves
            // its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean hidden = this.hidden;
        boolean selected = this.selected;
        int hiddenViewVISIBLEViewGONE = 0;
        int selectedTitleViewColor = 0;
        int notSelectedSubtitleViewColor = 0;

        // 0x9 means hidden changed or a full refresh is due. For example, after setSelected(true)
        // alone the flags are 0x2, so this block and the visibility write are skipped while the
        // 0xa block runs.
        if ((dirtyFlags & 0x9L) != 0) {



                if((dirtyFlags & 0x9L) != 0) {
                    if(hidden) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                // read hidden ? View.GONE : View.VISIBLE
                hiddenViewVISIBLEViewGONE = ((hidden) ? (View.GONE) : (View.VISIBLE));
        }
        // The two colors are opposite. With selected true the title gets color_white and the
        // subtitle color_white_dadada; with selected false it is the reverse.
        if ((dirtyFlags & 0xaL) != 0) {



                if((dirtyFlags & 0xaL) != 0) {
                    if(selected) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                // read selected ? getColor(titleView, R.color.color_white) : getColor(titleView, R.color.color_white_dadada)
                selectedTitleViewColor = ((selected) ? (getColorFromResource(this.titleView, R.color.color_white)) : (getColorFromResource(this.titleView, R.color.color_white_dadada)));


                // read !selected
                boolean notSelected = !selected;
                if((dirtyFlags & 0xaL) != 0) {
                    if(notSelected) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                // read (!selected) ? getColor(subtitleView, R.color.color_white) : getColor(subtitleView, R.color.color_white_dadada)
                notSelectedSubtitleViewColor = ((notSelected) ? (getColorFromResource(this.subtitleView, R.color.color_white)) : (getColorFromResource(this.subtitleView, R.color.color_white_dadada)));
        }

        if ((dirtyFlags & 0x9L) != 0) {
            this.subtitleView.setVisibility(hiddenViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            ViewBindingAdapter.setBackground(this.titleView, Converters.convertColorToDrawable(selectedTitleViewColor));
            ViewBindingAdapter.setBackground(this.subtitleView, Converters.convertColorToDrawable(notSelectedSubtitleViewColor));
        }
    }
}
