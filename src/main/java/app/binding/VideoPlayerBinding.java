/*
 * Binds the video player screen's views to a PlaybackTimeViewModel and a playing flag, turning
 * LiveData and observable values into visibilities, text, drawables and seek-bar state. The
 * constructor resolves 48 view slots, including two playlist_layout bindings and one
 * layout_video_help binding, then calls invalidateAll, which sets the full-rebind bit and asks for
 * a pass. setViewModel, setPlaying and every onChange handler only set bits in mDirtyFlags under
 * the instance lock. executeBindings later takes a snapshot of those bits and clears them, then
 * reads only the view-model values whose masks meet the snapshot, derives visibilities from them
 * and writes only the views those values affect. The three included bindings share this binding's
 * lifecycle owner and are re-bound at the end of each pass.
 */
package app.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;


import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.is.filesun.version4.BR;
import com.is.filesun.version4.R;

import app.database.AppHelper;
import player.subtitle.PlaybackTimeViewModel;


/**
 * Extends FragmentExoVideoBinding, whose constructor receives the resolved views and exposes them
 * as fields such as btnPlay, rightPanel and seekbarTime. mPlaying and mViewModel, which
 * executeBindings reads, are inherited from that superclass rather than declared here.
 */
public class VideoPlayerBinding extends FragmentExoVideoBinding {

    /**
     * Describes the included layouts under the root at slot 0: slots 22 and 23 hold the two
     * playlist_layout bindings and slot 24 the layout_video_help binding.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps plain view ids to binding slots 25 through 47; these views are located by id only and
     * executeBindings never writes to them.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * The VerticalSeekBarWrapper views at slots 12 and 6 have no superclass field, so they are
     * kept here. executeBindings sets their visibility from the repeat count, together with
     * imageVolume and imageBrightness.
     */
    private final VerticalSeekBarWrapper mboundView12;
    private final VerticalSeekBarWrapper mboundView6;
    /**
     * Bit n marks local field n (0 to 21) as changed; 0x400000 comes from setPlaying, 0x800000
     * from setViewModel and 0x1000000 from invalidateAll. The starting value of -1 is replaced
     * when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1;
    private long mDirtyFlagsExtra = -1;

    static {
        // 48 slots in total: slot 0 is the root, 1 to 21 are views written by bindings, 22 to 24
        // are the includes and 25 to 47 are id-only views.
        sIncludes = new ViewDataBinding.IncludedLayouts(48);
        sIncludes.setIncludes(0,
                new String[] {"playlist_layout", "playlist_layout", "layout_video_help"},
                new int[] {22, 23, 24},
                new int[] {R.layout.playlist_layout, R.layout.playlist_layout, R.layout.layout_video_help});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_player, 25);
        sViewsWithIds.put(R.id.player_exo, 26);
        sViewsWithIds.put(R.id.layout_top, 27);
        sViewsWithIds.put(R.id.btn_exit, 28);
        sViewsWithIds.put(R.id.btn_route, 29);
        sViewsWithIds.put(R.id.btn_playlist, 30);
        sViewsWithIds.put(R.id.btn_menu, 31);
        sViewsWithIds.put(R.id.btn_previous, 32);
        sViewsWithIds.put(R.id.btn_forward, 33);
        sViewsWithIds.put(R.id.layout_center2, 34);
        sViewsWithIds.put(R.id.layout_bottom, 35);
        sViewsWithIds.put(R.id.layout_progress, 36);
        sViewsWithIds.put(R.id.layout_bottom_button, 37);
        sViewsWithIds.put(R.id.btn_play_speed, 38);
        sViewsWithIds.put(R.id.icon_play_speed, 39);
        sViewsWithIds.put(R.id.btn_lock, 40);
        sViewsWithIds.put(R.id.icon_lock, 41);
        sViewsWithIds.put(R.id.btn_screen_scale, 42);
        sViewsWithIds.put(R.id.icon_screen_scale, 43);
        sViewsWithIds.put(R.id.btn_rotate, 44);
        sViewsWithIds.put(R.id.icon_rotate, 45);
        sViewsWithIds.put(R.id.btn_lock_open, 46);
        sViewsWithIds.put(R.id.textview_lock_open, 47);
    }

    public VideoPlayerBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated view tree and fills an array of 48. It uses sIncludes for
        // the nested bindings and sViewsWithIds for id-only views; the private constructor then
        // casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }

    private VideoPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 22 is the number of local field ids (0 through 21) that onFieldChange dispatches and
        // that the registration calls use. The order of the cast slots must match the superclass
        // constructor's parameter order.
        super(bindingComponent, root, 22
                , (android.widget.ImageView) bindings[28]
                , (android.widget.ImageView) bindings[33]
                , (com.google.android.material.card.MaterialCardView) bindings[40]
                , (android.widget.ImageView) bindings[46]
                , (android.widget.ImageView) bindings[31]
                , (android.widget.ImageView) bindings[4]
                , (com.google.android.material.card.MaterialCardView) bindings[38]
                , (android.widget.ImageView) bindings[30]
                , (android.widget.ImageView) bindings[32]
                , (com.google.android.material.card.MaterialCardView) bindings[44]
                , (androidx.mediarouter.app.MediaRouteButton) bindings[29]
                , (com.google.android.material.card.MaterialCardView) bindings[42]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[41]
                , (android.widget.ImageView) bindings[39]
                , (android.widget.ImageView) bindings[45]
                , (android.widget.ImageView) bindings[43]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[11]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[35]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[37]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (HelpDialogBinding) bindings[24]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
                , (PlaylistSelectBinding) bindings[22]
                , (PlaylistSelectBinding) bindings[23]
                , (android.widget.LinearLayout) bindings[36]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.LinearLayout) bindings[8]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
                , (com.google.android.exoplayer2.ui.PlayerView) bindings[26]
                , (com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar) bindings[7]
                , (com.warkiz.widget.IndicatorSeekBar) bindings[15]
                , (com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar) bindings[13]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[47]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[17]
                , (android.widget.TextView) bindings[20]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[2]
        );
        // Views that bindings write to have their layout tags cleared once mapBindings has
        // resolved them.
        this.btnPlay.setTag(null);
        this.imageBrightness.setTag(null);
        this.imageGesture.setTag(null);
        this.imageVolume.setTag(null);
        this.topLayout.setTag(null);
        this.brightnessLayout.setTag(null);
        // setContainedBinding links each included binding to this one as a child binding.
        setContainedBinding(this.layoutHelp);
        this.lockLayout.setTag(null);
        setContainedBinding(this.layoutPlaylistBottom);
        setContainedBinding(this.layoutPlaylistEnd);
        this.layoutRoot.setTag(null);
        this.rightPanel.setTag(null);
        // Slots 12 and 6 are cast here because the superclass has no parameter for them.
        this.mboundView12 = (VerticalSeekBarWrapper) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView6 = (VerticalSeekBarWrapper) bindings[6];
        this.mboundView6.setTag(null);
        this.seekbarBrightnessControl.setTag(null);
        this.seekbarTime.setTag(null);
        this.seekbarVolumeControl.setTag(null);
        this.speedText.setTag(null);
        this.textScreenScale.setTag(null);
        this.textviewSubtitle.setTag(null);
        this.textviewPosition.setTag(null);
        this.subtitleText.setTag(null);
        this.textviewDuration.setTag(null);
        this.brightnessText.setTag(null);
        this.seekText.setTag(null);
        // Stores this binding on the root view so that it can be looked up from the view later.
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only bit 0x1000000 is set, yet every mask in executeBindings includes it, so this
            // one bit forces a full rebind. For example, the subtitle mask 0x1800004 matches
            // 0x1000000.
            mDirtyFlags = 0x1000000L;
            mDirtyFlagsExtra = 0x0L;
        }
        // The nested bindings are invalidated as well, because hasPendingBindings and
        // executeBindingsOn treat them as part of this binding.
        layoutPlaylistBottom.invalidateAll();
        layoutPlaylistEnd.invalidateAll();
        layoutHelp.invalidateAll();
        // Schedules executeBindings rather than running it at once, so several invalidations
        // before the next frame collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlagsExtra != 0) {
                return true;
            }
        }
        if (layoutPlaylistBottom.hasPendingBindings()) {
            return true;
        }
        if (layoutPlaylistEnd.hasPendingBindings()) {
            return true;
        }
        if (layoutHelp.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Every onChange handler follows one pattern: for fieldId 0 it sets the dirty bit 1 <<
     * localFieldId under the lock and returns true, which makes the base class request a rebind.
     * Any other fieldId returns false and changes nothing. Here local field 16 maps to bit
     * 0x10000.
     */
    private boolean onChangePlaylistModel(HelpDialogBinding PlaylistModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10000L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeHelpModel(PlaylistSelectBinding HelpModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeSpeedModel(PlaylistSelectBinding SpeedModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 18 is registered with getLockedFlag(). Bit 0x40000 is part of mask 0x1840001,
     * which recomputes brightnessLayout's visibility.
     */
    private boolean onChangeLockedFlag(MutableLiveData<Boolean> LockedFlag, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 17 holds getProgressValue(). Bit 0x20000 triggers mask 0x1820000, which pushes a
     * new progress into seekbarBrightnessControl.
     */
    private boolean onChangeProgressValue(MutableLiveData<Integer> ProgressValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 19 is registered with getSelectedIndex(). Bit 0x80000 triggers mask 0x1880000,
     * which sends the selected index to both playlist bindings.
     */
    private boolean onChangeDuration(MutableLiveData<Integer> Duration, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x80000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 15 holds getPosition(). Bit 0x8000 triggers mask 0x1808000, which sets
     * seekbarTime's progress.
     */
    private boolean onChangePosition(MutableLiveData<Long> Position, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 4 holds getTitle(). Bit 0x10 triggers mask 0x1800010, which writes the text of
     * textviewSubtitle.
     */
    private boolean onChangeTitle(MutableLiveData<String> Title, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 5 holds getIndex(). Bit 0x20 triggers mask 0x1800020, which updates
     * seekbarVolumeControl's progress and brightnessText's colour.
     */
    private boolean onChangeIndex(MutableLiveData<Integer> Index, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 2 holds getSubtitle(). Bit 0x4 triggers mask 0x1800004, which also writes
     * textviewSubtitle.
     */
    private boolean onChangeSubtitle(MutableLiveData<String> Subtitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 9 holds the getProgressTracker() ObservableInt. Bit 0x200 is in mask 0x1800200
     * (help level) and mask 0x1c00200 (help visibility).
     */
    private boolean onChangeObservableInt(ObservableInt ObservableInt, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 7 holds getFullscreen(). Bit 0x80 decides whether seekbarTime is clickable.
     */
    private boolean onChangeFullscreen(MutableLiveData<Boolean> Fullscreen, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 10 holds getVisible(). Bit 0x400 picks the play or pause drawable for btnPlay.
     */
    private boolean onChangeVisible(MutableLiveData<Boolean> Visible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 8 holds getTime(). Bit 0x100 sets seekbarTime's maximum.
     */
    private boolean onChangeTime(MutableLiveData<Long> Time, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 0 holds the isSeekable() LiveData. Bit 0x1 appears in masks 0x1901009, 0x1840001
     * and 0x1901001, so a change reaches the lock layout, brightnessLayout and both playlist
     * visibilities.
     */
    private boolean onChangePlaying(MutableLiveData<Boolean> Playing, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 3 holds getControls(), which is read only while seekable. Bit 0x8 is in mask
     * 0x1800009, which drives lockLayout's visibility.
     */
    private boolean onChangeControls(MutableLiveData<Boolean> Controls, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 12 holds getCount(). Bit 0x1000 is in mask 0x1801000 (four text visibilities)
     * and mask 0x1901001 (playlist visibilities).
     */
    private boolean onChangeCount(MutableLiveData<Integer> Count, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 20 holds getShowProgress(), which is read only when not seekable. Bit 0x100000
     * is in mask 0x1901001.
     */
    private boolean onChangeLoading(MutableLiveData<Boolean> Loading, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x100000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 11 holds the getItems() list. Bit 0x800 re-sends the list to both playlist
     * bindings.
     */
    private boolean onChangeItems(ObservableList<?> Items, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 14 holds getRepeatCount(). Bit 0x4000 triggers mask 0x1804000, which updates the
     * right panel's icons, wrappers and background.
     */
    private boolean onChangeColor(MutableLiveData<Integer> Color, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 21 holds getLabel(). Bit 0x200000 triggers mask 0x1a00000, which covers the
     * label text and the visibility of topLayout and rightPanel.
     */
    private boolean onChangeLabel(MutableLiveData<String> Label, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x200000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Local field 6 holds getHint(). Bit 0x40 writes the text of seekText.
     */
    private boolean onChangeHint(MutableLiveData<String> Hint, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.playing == variableId) {
            setPlaying((Boolean) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((PlaybackTimeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePlaying((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeHelpModel((PlaylistSelectBinding) object, fieldId);
            case 2 :
                return onChangeSubtitle((MutableLiveData<String>) object, fieldId);
            case 3 :
                return onChangeControls((MutableLiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangeTitle((MutableLiveData<String>) object, fieldId);
            case 5 :
                return onChangeIndex((MutableLiveData<Integer>) object, fieldId);
            case 6 :
                return onChangeHint((MutableLiveData<String>) object, fieldId);
            case 7 :
                return onChangeFullscreen((MutableLiveData<Boolean>) object, fieldId);
            case 8 :
                return onChangeTime((MutableLiveData<Long>) object, fieldId);
            case 9 :
                return onChangeObservableInt((ObservableInt) object, fieldId);
            case 10 :
                return onChangeVisible((MutableLiveData<Boolean>) object, fieldId);
            case 11 :
                return onChangeItems((ObservableList<?>) object, fieldId);
            case 12 :
                return onChangeCount((MutableLiveData<Integer>) object, fieldId);
            case 13 :
                return onChangeSpeedModel((PlaylistSelectBinding) object, fieldId);
            case 14 :
                return onChangeColor((MutableLiveData<Integer>) object, fieldId);
            case 15 :
                return onChangePosition((MutableLiveData<Long>) object, fieldId);
            case 16 :
                return onChangePlaylistModel((HelpDialogBinding) object, fieldId);
            case 17 :
                return onChangeProgressValue((MutableLiveData<Integer>) object, fieldId);
            case 18 :
                return onChangeLockedFlag((MutableLiveData<Boolean>) object, fieldId);
            case 19 :
                return onChangeDuration((MutableLiveData<Integer>) object, fieldId);
            case 20 :
                return onChangeLoading((MutableLiveData<Boolean>) object, fieldId);
            case 21 :
                return onChangeLabel((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.layoutPlaylistBottom.setLifecycleOwner(lifecycleOwner);
        this.layoutPlaylistEnd.setLifecycleOwner(lifecycleOwner);
        this.layoutHelp.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setPlaying(boolean Playing) {
        this.mPlaying = Playing;
        synchronized(this) {
            // Bit 0x400000 appears only in mask 0x1c00200, so a new playing value recomputes just
            // the help overlay's visibility.
            mDirtyFlags |= 0x400000L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setViewModel(PlaybackTimeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x800000 is in every update mask, so a new view model re-reads and re-registers
            // every observable. A null view model leaves every registration empty and every value
            // at its default of false, 0 or null.
            mDirtyFlags |= 0x800000L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The snapshot is taken and cleared under the lock, so changes that arrive during the pass
        // set fresh bits and trigger another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
            mDirtyFlagsExtra = 0L;
        }
        // Both variables are read once, so the whole pass works from one consistent pair of
        // values.
        boolean playingValue = this.mPlaying;
        PlaybackTimeViewModel viewModelValue = this.mViewModel;
        // Bits above 0x800000 record which side of each conditional expression is needed.
        if ((dirtyFlags & 0x1c00200L) != 0L) {
            // Playing true sets 0x1000000000, which later enables the tracker read for the help
            // overlay; false sets 0x800000000 instead.
            if (playingValue) {
                dirtyFlags |= 0x1000000000L;
            } else {
                dirtyFlags |= 0x800000000L;
            }
        }
        // Each local below keeps its default when its mask misses the snapshot. The view writes at
        // the end are guarded by the same masks as the reads they depend on.
        ObservableInt progressTracker;
        boolean countIsZero;
        LiveData<Integer> countData;
        Integer countBoxed;
        boolean repeatIsZero;
        boolean repeatIsTwo;
        boolean notLocked;
        String title;
        String hint;
        String subtitle;
        long time;
        long position;
        int labelHiddenVisibility;
        LiveData<Boolean> seekableData;
        boolean notSeekable;
        Drawable playIcon;
        boolean seekable;
        Boolean seekableBoxed;
        int labelVisibility;
        String label;
        int repeatCount;
        int indexColor;
        int index;
        int progress;
        boolean fullscreen;
        int progressValue;
        int selectedIndex;
        ObservableList<?> items;
        int countVisibility;
        // 0x1bedffd is the union of the view-model masks tested inside this block. If none of its
        // bits is set, the else branch gives every derived value its default.
        if ((dirtyFlags & 0x1bedffdL) != 0L) {
            if ((dirtyFlags & 0x1901009L) != 0L) {
                if (viewModelValue != null) {
                    seekableData = viewModelValue.isSeekable();
                } else {
                    seekableData = null;
                }
                // Re-registers local field 0 with the current seekable LiveData, replacing any
                // earlier one, so a later change reaches onFieldChange as field 0.
                updateLiveDataRegistration(0, seekableData);
                if (seekableData != null) {
                    seekableBoxed = seekableData.getValue();
                } else {
                    seekableBoxed = null;
                }
                // A null value unboxes to false, so a LiveData that has not been set counts as not
                // seekable.
                seekable = safeUnbox(seekableBoxed);
                // These high bits record which branch later code must run. Seekable sets
                // 0x4000000000000000, which later leads to reading getControls(). Not seekable
                // sets 0x4000000000, which later leads to reading getShowProgress().
                if ((dirtyFlags & 0x1800009L) != 0L) {
                    if (seekable) {
                        dirtyFlags |= 0x4000000000000000L;
                    } else {
                        dirtyFlags |= 0x2000000000000000L;
                    }
                }
                if ((dirtyFlags & 0x1901001L) != 0L) {
                    notSeekable = !seekable;
                    if (notSeekable) {
                        dirtyFlags |= 0x4000000000L;
                    } else {
                        dirtyFlags |= 0x2000000000L;
                    }
                } else {
                    notSeekable = false;
                }
            } else {
                seekableData = null;
                seekableBoxed = null;
                seekable = false;
                notSeekable = false;
            }
            if ((dirtyFlags & 0x1800004L) != 0L) {
                LiveData<String> subtitleData;
                if (viewModelValue != null) {
                    subtitleData = viewModelValue.getSubtitle();
                } else {
                    subtitleData = null;
                }
                updateLiveDataRegistration(2, subtitleData);
                if (subtitleData != null) {
                    subtitle = subtitleData.getValue();
                } else {
                    subtitle = null;
                }
            } else {
                subtitle = null;
            }
            if ((dirtyFlags & 0x1800010L) != 0L) {
                LiveData<String> titleData;
                if (viewModelValue != null) {
                    titleData = viewModelValue.getTitle();
                } else {
                    titleData = null;
                }
                updateLiveDataRegistration(4, titleData);
                if (titleData != null) {
                    title = titleData.getValue();
                } else {
                    title = null;
                }
            } else {
                title = null;
            }
            if ((dirtyFlags & 0x1800020L) != 0L) {
                LiveData<Integer> indexData;
                if (viewModelValue != null) {
                    indexData = viewModelValue.getIndex();
                } else {
                    indexData = null;
                }
                updateLiveDataRegistration(5, indexData);
                // A null index unboxes to 0 and takes the filesun_color branch; any other value,
                // such as 3, gives white.
                index = safeUnbox(indexData != null ? indexData.getValue() : null);
                boolean indexIsZero = index == 0;
                dirtyFlags |= indexIsZero ? 0x10000000L : 0x8000000L;
                indexColor = getColorFromResource(brightnessText,
                        indexIsZero ? R.color.filesun_color : R.color.white);
            } else {
                index = 0;
                indexColor = 0;
            }
            if ((dirtyFlags & 0x1800040L) != 0L) {
                LiveData<String> hintData;
                if (viewModelValue != null) {
                    hintData = viewModelValue.getHint();
                } else {
                    hintData = null;
                }
                updateLiveDataRegistration(6, hintData);
                if (hintData != null) {
                    hint = hintData.getValue();
                } else {
                    hint = null;
                }
            } else {
                hint = null;
            }
            if ((dirtyFlags & 0x1800080L) != 0L) {
                LiveData<Boolean> fullscreenData;
                if (viewModelValue != null) {
                    fullscreenData = viewModelValue.getFullscreen();
                } else {
                    fullscreenData = null;
                }
                updateLiveDataRegistration(7, fullscreenData);
                fullscreen = safeUnbox(fullscreenData != null ? fullscreenData.getValue() : null);
            } else {
                fullscreen = false;
            }
            if ((dirtyFlags & 0x1800100L) != 0L) {
                LiveData<Long> timeData;
                if (viewModelValue != null) {
                    timeData = viewModelValue.getTime();
                } else {
                    timeData = null;
                }
                updateLiveDataRegistration(8, timeData);
                time = safeUnbox(timeData != null ? timeData.getValue() : null);
            } else {
                time = 0L;
            }
            // The progress tracker is an ObservableInt, so it uses updateRegistration rather than
            // the LiveData form. A missing tracker gives progress 0.
            if ((dirtyFlags & 0x1800200L) != 0L) {
                if (viewModelValue != null) {
                    progressTracker = viewModelValue.getProgressTracker();
                } else {
                    progressTracker = null;
                }
                updateRegistration(9, progressTracker);
                if (progressTracker != null) {
                    progress = progressTracker.get();
                } else {
                    progress = 0;
                }
            } else {
                progress = 0;
                progressTracker = null;
            }
            if ((dirtyFlags & 0x1800400L) != 0L) {
                LiveData<Boolean> visibleData;
                if (viewModelValue != null) {
                    visibleData = viewModelValue.getVisible();
                } else {
                    visibleData = null;
                }
                updateLiveDataRegistration(10, visibleData);
                // Visible true shows icon_pause; false or null shows icon_play.
                playIcon = AppCompatResources.getDrawable(btnPlay.getContext(),
                        safeUnbox(visibleData != null ? visibleData.getValue() : null)
                                ? R.drawable.icon_pause : R.drawable.icon_play);
            } else {
                playIcon = null;
            }
            if ((dirtyFlags & 0x1800800L) != 0L) {
                if (viewModelValue != null) {
                    items = viewModelValue.getItems();
                } else {
                    items = null;
                }
                // The list itself is passed on. Its registration on field 11 means that list
                // changes set bit 0x800 and send the list to both playlists again.
                updateRegistration(11, items);
            } else {
                items = null;
            }
            if ((dirtyFlags & 0x1801000L) != 0L) {
                if (viewModelValue != null) {
                    countData = viewModelValue.getCount();
                } else {
                    countData = null;
                }
                updateLiveDataRegistration(12, countData);
                if (countData != null) {
                    countBoxed = countData.getValue();
                } else {
                    countBoxed = null;
                }
                // A count of 0, or null, gives VISIBLE (0); any other count gives GONE (8). For
                // example, a count of 4 hides the four text views written later.
                countIsZero = safeUnbox(countBoxed) == 0;
                countVisibility = countIsZero ? 0 : 8;
            } else {
                countVisibility = 0;
                countData = null;
                countBoxed = null;
                countIsZero = false;
            }
            if ((dirtyFlags & 0x1804000L) != 0L) {
                LiveData<Integer> repeatCountData;
                if (viewModelValue != null) {
                    repeatCountData = viewModelValue.getRepeatCount();
                } else {
                    repeatCountData = null;
                }
                updateLiveDataRegistration(14, repeatCountData);
                // A null repeat count unboxes to 0. When the count is not 0, bit 0x800000000000000
                // is set, and when it is not 2, bit 0x8000000000000000 is set. repeatIsThree below
                // tests count == 3 only when one of these two bits is present.
                repeatCount = safeUnbox(repeatCountData != null ? repeatCountData.getValue() : null);
                repeatIsZero = repeatCount == 0;
                repeatIsTwo = repeatCount == 2;
                if (repeatIsZero) {
                    dirtyFlags |= 0x100000000000000L | 0x1000000000000000L;
                } else {
                    dirtyFlags |= 0x80000000000000L | 0x800000000000000L;
                }
                if (!repeatIsTwo) {
                    dirtyFlags |= 0x8000000000000000L;
                }
            } else {
                repeatCount = 0;
                repeatIsZero = false;
                repeatIsTwo = false;
            }
            if ((dirtyFlags & 0x1808000L) != 0L) {
                LiveData<Long> positionData;
                if (viewModelValue != null) {
                    positionData = viewModelValue.getPosition();
                } else {
                    positionData = null;
                }
                updateLiveDataRegistration(15, positionData);
                position = safeUnbox(positionData != null ? positionData.getValue() : null);
            } else {
                position = 0L;
            }
            if ((dirtyFlags & 0x1820000L) != 0L) {
                LiveData<Integer> progressValueData;
                if (viewModelValue != null) {
                    progressValueData = viewModelValue.getProgressValue();
                } else {
                    progressValueData = null;
                }
                updateLiveDataRegistration(17, progressValueData);
                progressValue = safeUnbox(progressValueData != null ? progressValueData.getValue() : null);
            } else {
                progressValue = 0;
            }
            if ((dirtyFlags & 0x1840001L) != 0L) {
                LiveData<Boolean> lockedData;
                if (viewModelValue != null) {
                    lockedData = viewModelValue.getLockedFlag();
                } else {
                    lockedData = null;
                }
                updateLiveDataRegistration(18, lockedData);
                // A null lock value unboxes to false, so notLocked is true. The locked state sets
                // 0x80000000, which makes the later block read seekable again.
                notLocked = !safeUnbox(lockedData != null ? lockedData.getValue() : null);
                if (notLocked) {
                    dirtyFlags |= 0x100000000L;
                } else {
                    dirtyFlags |= 0x80000000L;
                }
            } else {
                notLocked = false;
            }
            if ((dirtyFlags & 0x1880000L) != 0L) {
                LiveData<Integer> selectedIndexData;
                if (viewModelValue != null) {
                    selectedIndexData = viewModelValue.getSelectedIndex();
                } else {
                    selectedIndexData = null;
                }
                updateLiveDataRegistration(19, selectedIndexData);
                selectedIndex = safeUnbox(selectedIndexData != null ? selectedIndexData.getValue() : null);
            } else {
                selectedIndex = 0;
            }
            if ((dirtyFlags & 0x1a00000L) != 0L) {
                LiveData<String> labelData;
                if (viewModelValue != null) {
                    labelData = viewModelValue.getLabel();
                } else {
                    labelData = null;
                }
                updateLiveDataRegistration(21, labelData);
                if (labelData != null) {
                    label = labelData.getValue();
                } else {
                    label = null;
                }
                boolean hasLabel = label != null;
                // A non-null label shows rightPanel (0, VISIBLE) and hides topLayout (4,
                // INVISIBLE); a null label does the reverse.
                if (hasLabel) {
                    dirtyFlags |= 0x4000000L | 0x1000000000000L;
                } else {
                    dirtyFlags |= 0x2000000L | 0x800000000000L;
                }
                labelVisibility = hasLabel ? 0 : 4;
                labelHiddenVisibility = hasLabel ? 4 : 0;
            } else {
                label = null;
                labelHiddenVisibility = 0;
                labelVisibility = 0;
            }
        } else {
            repeatCount = 0;
            label = null;
            playIcon = null;
            progressValue = 0;
            indexColor = 0;
            labelVisibility = 0;
            selectedIndex = 0;
            items = null;
            labelHiddenVisibility = 0;
            index = 0;
            fullscreen = false;
            seekableData = null;
            seekableBoxed = null;
            countVisibility = 0;
            countBoxed = null;
            progress = 0;
            progressTracker = null;
            seekable = false;
            notSeekable = false;
            countIsZero = false;
            countData = null;
            repeatIsZero = false;
            repeatIsTwo = false;
            notLocked = false;
            title = null;
            hint = null;
            subtitle = null;
            time = 0L;
            position = 0L;
        }
        int zeroOrTwoVisibility;
        if ((dirtyFlags & 0x1804000L) != 0L) {
            // True when the repeat count is 0 or 2, which makes imageBrightness and the slot-6
            // wrapper VISIBLE; otherwise they become INVISIBLE (4).
            boolean repeatZeroOrTwo = repeatIsZero || repeatIsTwo;
            dirtyFlags |= repeatZeroOrTwo ? 0x40000000000000L : 0x20000000000000L;
            zeroOrTwoVisibility = repeatZeroOrTwo ? 0 : 4;
        } else {
            zeroOrTwoVisibility = 0;
        }
        // Example: a count of 3 is neither 0 nor 2, so both high bits are set and repeatIsThree is
        // true. A count of 1 sets the same bits but fails count == 3.
        boolean repeatIsThree = (dirtyFlags & 0x8800000000000000L) != 0L && repeatCount == 3;
        boolean helpAllowed;
        boolean showProgress;
        // 0x5080000000 combines three branch bits: locked (0x80000000), playing (0x1000000000) and
        // not seekable (0x4000000000). Only the branches whose bit is set are evaluated.
        if ((dirtyFlags & 0x5080000000L) != 0L) {
            if ((dirtyFlags & 0x80000000L) != 0L) {
                // When locked, the seekable LiveData is read again and field 0 is re-registered.
                // With no view model, the earlier seekableData and seekableBoxed are reused.
                LiveData<Boolean> lockSeekableData = viewModelValue != null ? viewModelValue.isSeekable() : seekableData;
                updateLiveDataRegistration(0, lockSeekableData);
                seekable = safeUnbox(lockSeekableData != null ? lockSeekableData.getValue() : seekableBoxed);
                if ((dirtyFlags & 0x1800009L) != 0L) {
                    if (seekable) {
                        dirtyFlags |= 0x4000000000000000L;
                    } else {
                        dirtyFlags |= 0x2000000000000000L;
                    }
                }
            }
            if ((dirtyFlags & 0x1000000000L) != 0L) {
                // While playing, help is allowed as long as the tracker's value is at most 5, so 5
                // allows it and 6 does not. With no tracker, the earlier progress value is kept.
                ObservableInt helpTracker = viewModelValue != null ? viewModelValue.getProgressTracker() : progressTracker;
                updateRegistration(9, helpTracker);
                if (helpTracker != null) {
                    progress = helpTracker.get();
                }
                helpAllowed = progress <= 5;
            } else {
                helpAllowed = false;
            }
            if ((dirtyFlags & 0x4000000000L) != 0L) {
                // Show-progress is read only when not seekable, and it is registered on field 20.
                LiveData<Boolean> showProgressData;
                if (viewModelValue != null) {
                    showProgressData = viewModelValue.getShowProgress();
                } else {
                    showProgressData = null;
                }
                updateLiveDataRegistration(20, showProgressData);
                showProgress = safeUnbox(showProgressData != null ? showProgressData.getValue() : null);
            } else {
                showProgress = false;
            }
        } else {
            helpAllowed = false;
            showProgress = false;
        }
        int controlsVisibility;
        if ((dirtyFlags & 0x1840001L) != 0L) {
            // brightnessLayout is GONE (8) when not locked or when seekable, and VISIBLE only when
            // locked and not seekable. A missing lock value counts as not locked, so the layout is
            // hidden.
            boolean hideControls = notLocked || seekable;
            dirtyFlags |= hideControls ? 0x10000000000L : 0x8000000000L;
            controlsVisibility = hideControls ? 8 : 0;
        } else {
            controlsVisibility = 0;
        }
        int helpVisibility;
        if ((dirtyFlags & 0x1c00200L) != 0L) {
            // Not playing always hides the help overlay, whatever the tracker holds.
            // helpVisibility is VISIBLE (0) only when playing with progress of at most 5, and GONE
            // (8) otherwise.
            if (!playingValue) {
                helpAllowed = false;
            }
            dirtyFlags |= helpAllowed ? 0x40000000L : 0x20000000L;
            helpVisibility = helpAllowed ? 0 : 8;
        } else {
            helpVisibility = 0;
        }
        if ((dirtyFlags & 0x1901001L) != 0L) {
            // Seekable forces showProgress to false. When showProgress stays true, the flags set
            // here ask for the count reads that choose which playlist binding to show.
            if (!notSeekable) {
                showProgress = false;
            }
            if (showProgress) {
                dirtyFlags |= 0x100000000000L | 0x400000000000000L;
            } else {
                dirtyFlags |= 0x80000000000L | 0x200000000000000L;
            }
        } else {
            showProgress = false;
        }
        Drawable seekBackground;
        int zeroOrThreeVisibility;
        int twoOrThreeVisibility;
        if ((dirtyFlags & 0x1804000L) != 0L) {
            // From the repeat count: 0 or 3 shows imageVolume and the slot-12 wrapper. 2 or 3
            // shows imageGesture (otherwise GONE) and gives rightPanel the circle background
            // instead of the rounded square. A count of 1 hides all of them and uses the rounded
            // square.
            boolean repeatZeroOrThree = repeatIsZero || repeatIsThree;
            boolean repeatTwoOrThree = repeatIsTwo || repeatIsThree;
            dirtyFlags |= repeatZeroOrThree ? 0x4000000000000L : 0x2000000000000L;
            if ((dirtyFlags & 0x1804000L) != 0L) {
                dirtyFlags |= repeatTwoOrThree ? 0x400000000L : 0x200000000L;
            }
            zeroOrThreeVisibility = repeatZeroOrThree ? 0 : 4;
            twoOrThreeVisibility = repeatTwoOrThree ? 0 : 8;
            seekBackground = AppCompatResources.getDrawable(rightPanel.getContext(),
                    repeatTwoOrThree ? R.drawable.bg_seek_circle : R.drawable.bg_seek_round_square);
        } else {
            zeroOrThreeVisibility = 0;
            twoOrThreeVisibility = 0;
            seekBackground = null;
        }
        int controlsShownVisibility;
        // Reached only when seekable. Controls true gives VISIBLE (0), false or null gives
        // INVISIBLE (4), and the value is registered on field 3.
        if ((dirtyFlags & 0x4000000000000000L) != 0L) {
            LiveData<Boolean> controlsData;
            if (viewModelValue != null) {
                controlsData = viewModelValue.getControls();
            } else {
                controlsData = null;
            }
            updateLiveDataRegistration(3, controlsData);
            boolean controls = safeUnbox(controlsData != null ? controlsData.getValue() : null);
            dirtyFlags |= controls ? 0x10000000000000L : 0x8000000000000L;
            controlsShownVisibility = controls ? 0 : 4;
        } else {
            controlsShownVisibility = 0;
        }
        boolean countIsOne;
        // Reached only when showProgress was true; the count is read again from field 12 to test
        // for exactly 0 or 1. With no view model, the earlier countData and countBoxed are reused.
        if ((dirtyFlags & 0x400100000000000L) != 0L) {
            LiveData<Integer> playlistCountData = viewModelValue != null ? viewModelValue.getCount() : countData;
            updateLiveDataRegistration(12, playlistCountData);
            int count = safeUnbox(playlistCountData != null ? playlistCountData.getValue() : countBoxed);
            if ((dirtyFlags & 0x400000000000000L) != 0L) {
                countIsZero = count == 0;
            }
            countIsOne = (dirtyFlags & 0x100000000000L) != 0L && count == 1;
        } else {
            countIsOne = false;
        }
        int firstPlaylistVisibility;
        int secondPlaylistVisibility;
        if ((dirtyFlags & 0x1901001L) != 0L) {
            // Without showProgress, both playlist bindings end up GONE. Example: not seekable,
            // showProgress true and count 1 shows layoutPlaylistBottom; count 0 shows
            // layoutPlaylistEnd; count 2 shows neither.
            if (!showProgress) {
                countIsOne = false;
            }
            if (!showProgress) {
                countIsZero = false;
            }
            dirtyFlags |= countIsOne ? 0x40000000000L : 0x20000000000L;
            if ((dirtyFlags & 0x1901001L) != 0L) {
                dirtyFlags |= countIsZero ? 0x400000000000L : 0x200000000000L;
            }
            firstPlaylistVisibility = countIsOne ? 0 : 8;
            secondPlaylistVisibility = countIsZero ? 0 : 8;
        } else {
            firstPlaylistVisibility = 0;
            secondPlaylistVisibility = 0;
        }
        long lockLayoutDirty = dirtyFlags & 0x1800009L;
        int lockLayoutVisibility;
        if (lockLayoutDirty != 0L) {
            // Not seekable gives GONE (8); seekable takes the controls-based visibility computed
            // above.
            lockLayoutVisibility = !seekable ? 8 : controlsShownVisibility;
        } else {
            lockLayoutVisibility = 0;
        }
        // Each write below is guarded by the mask of the values it uses, so a pass only touches
        // views whose inputs changed.
        if ((dirtyFlags & 0x1800400L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(btnPlay, playIcon);
        }
        if ((dirtyFlags & 0x1804000L) != 0L) {
            // All six writes here depend only on the repeat count (field 14), so they share mask
            // 0x1804000.
            imageBrightness.setVisibility(zeroOrTwoVisibility);
            imageGesture.setVisibility(twoOrThreeVisibility);
            imageVolume.setVisibility(zeroOrThreeVisibility);
            ViewBindingAdapter.setBackground(rightPanel, seekBackground);
            mboundView12.setVisibility(zeroOrThreeVisibility);
            mboundView6.setVisibility(zeroOrTwoVisibility);
        }
        if ((dirtyFlags & 0x1a00000L) != 0L) {
            topLayout.setVisibility(labelHiddenVisibility);
            rightPanel.setVisibility(labelVisibility);
            TextViewBindingAdapter.setText(brightnessText, label);
        }
        if ((dirtyFlags & 0x1840001L) != 0L) {
            brightnessLayout.setVisibility(controlsVisibility);
        }
        if ((dirtyFlags & 0x1800200L) != 0L) {
            // The help binding receives the raw tracker value as its level, whether or not it is
            // visible.
            layoutHelp.setLevel(progress);
        }
        if ((dirtyFlags & 0x1c00200L) != 0L) {
            layoutHelp.getRoot().setVisibility(helpVisibility);
        }
        if (lockLayoutDirty != 0L) {
            lockLayout.setVisibility(lockLayoutVisibility);
        }
        if ((dirtyFlags & 0x1901001L) != 0L) {
            // Both included playlists take their visibility from the show-progress and count logic
            // above.
            layoutPlaylistBottom.getRoot().setVisibility(firstPlaylistVisibility);
            layoutPlaylistEnd.getRoot().setVisibility(secondPlaylistVisibility);
        }
        if ((dirtyFlags & 0x1880000L) != 0L) {
            // Both playlist bindings receive the same selected index here and the same items list
            // below.
            layoutPlaylistBottom.setSelectedIndex(selectedIndex);
            layoutPlaylistEnd.setSelectedIndex(selectedIndex);
        }
        if ((dirtyFlags & 0x1800800L) != 0L) {
            layoutPlaylistBottom.setItems(items);
            layoutPlaylistEnd.setItems(items);
        }
        if ((dirtyFlags & 0x1820000L) != 0L) {
            SeekBarBindingAdapter.setProgress(seekbarBrightnessControl, progressValue);
        }
        if ((dirtyFlags & 0x1800080L) != 0L) {
            // The time seek bar accepts clicks only in fullscreen; a null fullscreen value
            // disables them.
            seekbarTime.setClickable(fullscreen);
        }
        if ((dirtyFlags & 0x1800100L) != 0L) {
            // The maximum and the progress have separate masks, so a change to one leaves the
            // other as it was.
            AppHelper.BindingAdapters.setSeekBarMax(seekbarTime, time);
        }
        if ((dirtyFlags & 0x1808000L) != 0L) {
            AppHelper.BindingAdapters.setSeekBarProgress(seekbarTime, position);
        }
        if ((dirtyFlags & 0x1800020L) != 0L) {
            // The same index sets the volume seek bar's progress and, through indexColor, the
            // brightness text colour.
            SeekBarBindingAdapter.setProgress(seekbarVolumeControl, index);
            brightnessText.setTextColor(indexColor);
        }
        if ((dirtyFlags & 0x1800010L) != 0L) {
            // textviewSubtitle is written from both the title (field 4) and the subtitle (field
            // 2). In a pass where both are dirty, the subtitle write comes later and is the text
            // that remains.
            TextViewBindingAdapter.setText(textviewSubtitle, title);
        }
        if ((dirtyFlags & 0x1801000L) != 0L) {
            // All four text views share one count-based visibility: VISIBLE when the count is 0,
            // otherwise GONE.
            textScreenScale.setVisibility(countVisibility);
            textviewPosition.setVisibility(countVisibility);
            subtitleText.setVisibility(countVisibility);
            textviewDuration.setVisibility(countVisibility);
        }
        if ((dirtyFlags & 0x1800004L) != 0L) {
            TextViewBindingAdapter.setText(textviewSubtitle, subtitle);
        }
        if ((dirtyFlags & 0x1800040L) != 0L) {
            TextViewBindingAdapter.setText(seekText, hint);
        }
        // The nested bindings run after their variables are set above, so each one sees this
        // pass's items, selected index and level.
        executeBindingsOn(layoutPlaylistBottom);
        executeBindingsOn(layoutPlaylistEnd);
        executeBindingsOn(layoutHelp);
    }

}
