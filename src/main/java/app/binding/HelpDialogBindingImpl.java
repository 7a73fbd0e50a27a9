/*
 * Binds the help dialog layout to a single int level. setLevel marks a dirty bit and requests a
 * rebind, and executeBindings derives from the level each label's text and color, whether the seek
 * icon and shadow label show, and each icon's drawable. Inside executeBindings, extra bits ORed
 * into a local copy of the flags record which branch each level test took, and later blocks test
 * those bits to pick drawables, so the blocks must keep their order. Levels 1 to 5 each highlight
 * one label and one icon; other values only choose between the at-or-below-3 and above-3 variants.
 */
package app.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.is.filesun.version4.BR;
import com.is.filesun.version4.R;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.appcompat.content.res.AppCompatResources;

public class HelpDialogBindingImpl extends HelpDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 7 to 9 are the id-mapped children, slots 1 to 6 the six private icons and labels, and
     * slot 0 the root.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_help_image, 7);
        sViewsWithIds.put(R.id.layout_help_text, 8);
        sViewsWithIds.put(R.id.btn_help, 9);
    }

    /**
     * The six views with binding expressions that the superclass does not expose; every pass with
     * bit 1 or 2 rewrites all of them.
     */
    private final ImageView previousIcon;
    private final ImageView seekIcon;
    private final ImageView forwardIcon;
    private final TextView seekLabel;
    private final TextView shadowLabel;
    private final TextView sizeLabel;

    // 1 = level, 2 = invalidate all; higher bits mark the branches evaluated in executeBindings
    private long dirtyFlags = -1L;

    public HelpDialogBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Ten slots, 0 to 9.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds));
    }

    private HelpDialogBindingImpl(DataBindingComponent bindingComponent, View view, Object[] views) {
        // Slots are passed by position and must match the superclass parameter order; 0 local
        // fields because level is a plain int, not an observable.
        super(bindingComponent, view, 0, (TextView) views[9], (LinearLayout) views[7], (LinearLayout) views[8],
                (ConstraintLayout) views[0]);
        this.layoutRoot.setTag(null);
        this.previousIcon = (ImageView) views[1];
        this.previousIcon.setTag(null);
        this.seekIcon = (ImageView) views[2];
        this.seekIcon.setTag(null);
        this.forwardIcon = (ImageView) views[3];
        this.forwardIcon.setTag(null);
        this.seekLabel = (TextView) views[4];
        this.seekLabel.setTag(null);
        this.shadowLabel = (TextView) views[5];
        this.shadowLabel.setTag(null);
        this.sizeLabel = (TextView) views[6];
        this.sizeLabel.setTag(null);
        this.setRootTag(view);
        // Schedules the first pass, so the views show the level-0 state until setLevel is called.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is inside every 0x3 guard, so a full pass rewrites all labels and icons from
            // the current level.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
        synchronized(this) {
            // Bit 1 is enough for a full rewrite, since every view write is guarded by mask 0x3.
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.level);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.level == variableId) {
            // Unboxing a null value throws NullPointerException, and a non-Integer value throws
            // ClassCastException.
            setLevel((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change can call for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;

        int level = 0;
        boolean isLevelThreeOrBelow = false;
        boolean isLevelOne = false;
        boolean isLevelTwo = false;
        boolean isLevelThree = false;
        boolean isLevelFour = false;
        boolean isLevelFive = false;
        boolean isLevelOneOrFour = false;
        boolean isLevelThreeOrFive = false;

        String maxSizeText = null;
        String adjustBrightText = null;

        Drawable forwardOrVolumeDrawable = null;
        Drawable seekIconDrawable = null;
        Drawable previousIconDrawable = null;
        Drawable forwardIconDrawable = null;

        int seekIconVisible = 0;
        int shadowLabelColor = 0;
        int sizeLabelColor = 0;
        int seekLabelColor = 0;

        synchronized(this) {
            // Swaps the flags out under the lock, so a setLevel during this pass schedules another
            // pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // Read once; every block below works from this copy.
        level = this.level;

        // Bits 1 or 2 mean the level may have changed. The following blocks record each test's
        // outcome as a pair of local bits, one for true and one for false.
        if ((dirtyFlags & 0x3L) != 0) {
            isLevelThreeOrBelow = level <= 3;
            isLevelThree = level == 3;
            isLevelTwo = level == 2;
            isLevelOne = level == 1;

            {
                if ((dirtyFlags & 0x3L) != 0) {
                    if (isLevelThreeOrBelow) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
            }
            {
                if ((dirtyFlags & 0x3L) != 0) {
                    if (isLevelThreeOrBelow) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
            }
            {
                if ((dirtyFlags & 0x3L) != 0) {
                    if (isLevelThreeOrBelow) {
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x1000000L;
                    }
                }
            }
            {
                if ((dirtyFlags & 0x10L) != 0) {
                    if (isLevelThreeOrBelow) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
            }
            {
                if ((dirtyFlags & 0x40000000L) != 0) {
                    if (isLevelThreeOrBelow) {
                        dirtyFlags |= 0x20000000L;
                    } else {
                        dirtyFlags |= 0x10000000L;
                    }
                }
            }
            {
                // 0x10000 and 0x100000 mean level is not 3; they gate the level-5 test below, so
                // at level 3 isLevelFive stays false, which is correct there.
                if ((dirtyFlags & 0x3L) != 0) {
                    if (isLevelThree) {
                        dirtyFlags |= 0x20000L | 0x200000L;
                    } else {
                        dirtyFlags |= 0x10000L | 0x100000L;
                    }
                }
            }
            {
                if ((dirtyFlags & 0x3L) != 0) {
                    if (isLevelTwo) {
                        dirtyFlags |= 0x8000L | 0x8000000L;
                    } else {
                        dirtyFlags |= 0x4000L | 0x4000000L;
                    }
                }
            }
            {
                // 0x4 and 0x40000 mean level is not 1; they gate the level-4 test below, so at
                // level 1 isLevelFour stays false, which is correct there.
                if ((dirtyFlags & 0x3L) != 0) {
                    if (isLevelOne) {
                        dirtyFlags |= 0x8L | 0x80000L;
                    } else {
                        dirtyFlags |= 0x4L | 0x40000L;
                    }
                }
            }

            // sizeLabel receives this text: the first of two fixed strings at level 3 or below,
            // the second above it.
            maxSizeText = isLevelThreeOrBelow
                ? "\uc18c\ub9ac \ud06c\uae30 \ubcc0\uacbd"
                : "\ub354\ube14\ud074\ub9ad +10\ucd08";
            // Also used as shadowLabel's visibility, so both seekIcon and shadowLabel are hidden
            // above level 3.
            seekIconVisible = isLevelThreeOrBelow ?
                    View.VISIBLE :
                    View.GONE;
            // seekLabel receives this text, chosen on the same at-or-below-3 test.
            adjustBrightText = isLevelThreeOrBelow
                ? "\ud654\uba74 \ubc1d\uae30 \ubcc0\uacbd"
                : "\ub354\ube14\ud074\ub9ad -10\ucd08";
            // getColorFromResource resolves the color through the view's context; only level 2
            // makes shadowLabel white.
            shadowLabelColor = getColorFromResource(this.shadowLabel,
                    isLevelTwo ? R.color.color_white : R.color.white_shadow_40);
            // The highlighted seek icon appears only at level 2; above level 3 a drawable is still
            // loaded but the icon is hidden.
            seekIconDrawable = AppCompatResources.getDrawable(this.seekIcon.getContext(),
                    isLevelTwo ? R.drawable.icon_adjust_seek : R.drawable.icon_adjust_seek_shadow);
        }

        // 0x150004 covers the level-not-1 and level-not-3 bits, and no level is both 1 and 3, so
        // this block runs on every pass with bit 1 or 2. It must come before the next block, which
        // reads isLevelFour and isLevelFive.
        if ((dirtyFlags & 0x150004L) != 0) {
            if ((dirtyFlags & 0x40004L) != 0) {
                isLevelFour = (level == 4);
                if ((dirtyFlags & 0x40000L) != 0) {
                    if (isLevelFour) {
                        // 0x20 marks level 4, and 0x10 marks any level other than 1 and 4; 0x10
                        // later selects a shadow drawable for previousIcon.
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }
            }
            if ((dirtyFlags & 0x110000L) != 0) {
                isLevelFive = (level == 5);
                if ((dirtyFlags & 0x10000L) != 0) {
                    if (isLevelFive) {
                        // 0x40000000 marks any level other than 3 and 5 and later selects a shadow
                        // drawable for forwardIcon.
                        dirtyFlags |= 0x80000000L;
                    } else {
                        dirtyFlags |= 0x40000000L;
                    }
                }
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Example: level 4 gives isLevelOneOrFour true and isLevelThreeOrFive false, so
            // seekLabel is white and sizeLabel shaded; level 3 gives the reverse.
            isLevelOneOrFour = isLevelOne || isLevelFour;
            isLevelThreeOrFive = isLevelThree || isLevelFive;
            {
                if ((dirtyFlags & 0x3L) != 0) {
                    if (isLevelOneOrFour) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
            }
            {
                if ((dirtyFlags & 0x3L) != 0) {
                    if (isLevelThreeOrFive) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
            }
            seekLabelColor = isLevelOneOrFour
                    ? getColorFromResource(this.seekLabel, R.color.color_white)
                    : getColorFromResource(this.seekLabel, R.color.white_shadow_40);
            sizeLabelColor = isLevelThreeOrFive
                    ? getColorFromResource(this.sizeLabel, R.color.color_white)
                    : getColorFromResource(this.sizeLabel, R.color.white_shadow_40);
        }
        // The drawables of the two outer icons. previousIcon shows the
        // bright icon at level 1, the previous icon at 4, and otherwise the bright shadow (level 3
        // or below) or the previous shadow. forwardIcon shows the volume icon at 3, the forward
        // icon at 5, and otherwise the volume shadow (level 3 or below) or the forward shadow.
        if ((dirtyFlags & 0x40000010L) != 0) {
            isLevelThreeOrBelow = level <= 3;
            {
                if ((dirtyFlags & 0x3L) != 0) {
                    if (isLevelThreeOrBelow) {
                        dirtyFlags |= 0x200L | 0x800L | 0x2000000L;
                    } else {
                        dirtyFlags |= 0x100L | 0x400L | 0x1000000L;
                    }
                }
            }
            {
                if ((dirtyFlags & 0x10L) != 0) {
                    if (isLevelThreeOrBelow) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
            }
            {
                if ((dirtyFlags & 0x40000000L) != 0) {
                    if (isLevelThreeOrBelow) {
                        dirtyFlags |= 0x20000000L;
                    } else {
                        dirtyFlags |= 0x10000000L;
                    }
                }
            }
            // Example: level 4 lacks 0x10, so this is null here and the next block sets the
            // highlighted previous icon; level 2 gets the bright shadow, and level 6 the previous
            // shadow.
            previousIconDrawable = (dirtyFlags & 0x10L) != 0
                    ? AppCompatResources.getDrawable(this.previousIcon.getContext(),
                    isLevelThreeOrBelow ? R.drawable.icon_adjust_bright_shadow : R.drawable.icon_adjust_previous_shadow)
                    : null;
            // Levels 3 and 5 leave this null; level 2 gets the volume shadow and level 6 the
            // forward shadow.
            forwardIconDrawable = (dirtyFlags & 0x40000000L) != 0
                    ? AppCompatResources.getDrawable(this.forwardIcon.getContext(),
                    isLevelThreeOrBelow ? R.drawable.icon_adjust_volume_shadow : R.drawable.icon_adjust_forward_shadow)
                    : null;
        }
        // The highlighted drawable replaces the shadow one only for the matching level. At level 1
        // this bit is unset, so previousIconDrawable is cleared here and then set further down.
        if ((dirtyFlags & 0x40000L) != 0) {
            if (isLevelFour) {
                previousIconDrawable = AppCompatResources.getDrawable(this.previousIcon.getContext(), R.drawable.icon_adjust_previous);
            }
        } else {
            previousIconDrawable = null;
        }
        // Level 3 lacks 0x10000, so forwardIconDrawable is cleared here, and the block after this
        // gives forwardIcon the volume icon instead.
        if ((dirtyFlags & 0x10000L) != 0) {
            if (isLevelFive) {
                forwardIconDrawable = AppCompatResources.getDrawable(this.forwardIcon.getContext(), R.drawable.icon_adjust_forward);
            }
        } else {
            forwardIconDrawable = null;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // forwardIcon is set from this combined value, not from forwardIconDrawable directly.
            forwardOrVolumeDrawable = isLevelThree
                    ? AppCompatResources.getDrawable(this.forwardIcon.getContext(), R.drawable.icon_adjust_volume)
                    : forwardIconDrawable;
            if (isLevelOne) {
                previousIconDrawable = AppCompatResources.getDrawable(this.previousIcon.getContext(), R.drawable.icon_adjust_bright);
            }
        } else {
            // Without bit 1 or 2 nothing below is written, so these nulls never reach a view.
            previousIconDrawable = null;
            forwardOrVolumeDrawable = null;
        }

        // All ten writes share one guard. At level 0, the value before setLevel, no label is white
        // and every icon shows its shadow variant.
        if ((dirtyFlags & 0x3L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.previousIcon, previousIconDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.seekIcon, seekIconDrawable);
            this.seekIcon.setVisibility(seekIconVisible);
            ImageViewBindingAdapter.setImageDrawable(this.forwardIcon, forwardOrVolumeDrawable);
            TextViewBindingAdapter.setText(this.seekLabel, adjustBrightText);
            this.seekLabel.setTextColor(seekLabelColor);
            this.shadowLabel.setTextColor(shadowLabelColor);
            this.shadowLabel.setVisibility(seekIconVisible);
            TextViewBindingAdapter.setText(this.sizeLabel, maxSizeText);
            this.sizeLabel.setTextColor(sizeLabelColor);
        }
    }
}
