/*
 * Holds the observable state of a playback screen's time bar and overlay: position and duration in
 * LiveData, their formatted texts, a seek tooltip, and many visibility and setting flags.
 * updateCurrentPosition clamps incoming positions into the range 0 to duration, and updateTooltip
 * builds a two-line hint from the position text and a signed offset. Several getters hand out the
 * same LiveData under different names, so a write through one is seen through the others. Two
 * static fields, also reached through Companion, keep a duration and an enabled flag shared by
 * every instance.
 */
package player.subtitle;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.database.AppHelper;

import com.google.android.exoplayer2.MediaItem;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PlaybackTimeViewModel extends ViewModel {
    private final MutableLiveData<Long> currentPosition;
    private final MutableLiveData<Long> duration;
    private final MutableLiveData<String> positionText;
    private final MutableLiveData<String> durationText;
    private final MutableLiveData<String> tooltipText;
    private final MutableLiveData<Boolean> hintVisible;
    private final MutableLiveData<Boolean> playbackActive;
    private final MutableLiveData<Boolean> showTime;
    private final MutableLiveData<Integer> selectedTrack;
    private final MutableLiveData<Boolean> showProgress;
    private final MutableLiveData<Integer> volume;
    private final MutableLiveData<Boolean> seekable;
    private final MutableLiveData<Boolean> fullscreenEnabled;
    private final MutableLiveData<Integer> maxVolume;
    private final MutableLiveData<Integer> speed;
    private final MutableLiveData<Integer> repeatCount;
    private final ObservableInt progressTracker;
    private final ObservableArrayList<MediaItem> listeners = new ObservableArrayList<>();
    private final SimpleDateFormat timeFormat;
    private final SimpleDateFormat forwardFormat;
    private final SimpleDateFormat backwardFormat;
    private final MutableLiveData<String> label;
    /**
     * position, enabled and seeking are plain fields with setters; changing them notifies no
     * observer.
     */
    private int position;
    private boolean enabled;
    private boolean seeking;
    private final MutableLiveData<Boolean> buffering = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> ready = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> lockVisible = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> locked = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> showTitle = new MutableLiveData<>(false);
    private final MutableLiveData<String> title = new MutableLiveData<>("");
    private final MutableLiveData<Integer> orientation = new MutableLiveData<>();
    private final MutableLiveData<Integer> brightness = new MutableLiveData<>(0);
    private int screenScale;
    private boolean paused;
    public static final Companion Companion = new Companion(null);
    /**
     * Static, so one value serves every instance and outlives any single ViewModel; the Companion
     * methods read and write these same two fields.
     */
    private static long globalDuration;
    private static boolean globalEnabled;
    private boolean live;
    private String currentText = "";
    private boolean completed;
    /**
     * Kept apart from the duration LiveData: setDurationMs does not update duration or
     * durationText, and they do not update it.
     */
    private long durationMs;
    private boolean muted;

    /**
     * tooltipText and selectedTrack are created without a value, like orientation, so their
     * getValue returns null until something sets them; the other LiveData are given a starting
     * value here or in their field initializer.
     */
    public PlaybackTimeViewModel() {
        AppHelper helper = AppHelper.instance;
        this.currentPosition = helper.setLiveValue(new MutableLiveData<>(), 0L);
        this.duration = helper.setLiveValue(new MutableLiveData<>(), 0L);
        this.positionText = helper.setLiveValue(new MutableLiveData<>(), "0:00:00");
        this.durationText = helper.setLiveValue(new MutableLiveData<>(), "0:00:00");
        this.tooltipText = new MutableLiveData<>();
        this.label = helper.setLiveValue(new MutableLiveData<>(), "");
        this.hintVisible = helper.setLiveValue(new MutableLiveData<>(), false);
        this.playbackActive = helper.setLiveValue(new MutableLiveData<>(), true);
        this.showTime = helper.setLiveValue(new MutableLiveData<>(), false);
        this.selectedTrack = new MutableLiveData<>();
        this.showProgress = helper.setLiveValue(new MutableLiveData<>(), true);
        this.volume = helper.setLiveValue(new MutableLiveData<>(), 0);
        this.seekable = helper.setLiveValue(new MutableLiveData<>(), false);
        this.fullscreenEnabled = helper.setLiveValue(new MutableLiveData<>(), false);
        this.maxVolume = helper.setLiveValue(new MutableLiveData<>(), 100);
        this.speed = helper.setLiveValue(new MutableLiveData<>(), 0);
        this.repeatCount = helper.setLiveValue(new MutableLiveData<>(), 0);
        ObservableInt progress = new ObservableInt();
        // Starts at 1 when helper.isShowVideoHelp() is true and 5 otherwise; no method in this
        // class changes it afterwards.
        progress.set(helper.isShowVideoHelp() ? 1 : 5);
        progress.addOnPropertyChangedCallback(new ItemChangeCallback());
        this.progressTracker = progress;
        // Each format is pinned to a zero-offset zone so a millisecond count prints as elapsed
        // time, not as a clock time in the device zone. H is the hour of day, so 3,725,000 ms
        // prints 1:02:05 while 25 hours prints 1:00:00.
        SimpleDateFormat format = new SimpleDateFormat("H:mm:ss", Locale.getDefault());
        format.setTimeZone(getUtcZone());
        this.timeFormat = format;
        // The plus sign is a literal and m is the minute within the hour, so 75,000 ms prints
        // +1:15.
        SimpleDateFormat format2 = new SimpleDateFormat("+m:ss", Locale.getDefault());
        format2.setTimeZone(getUtcZone());
        this.forwardFormat = format2;
        // Same layout with a literal minus sign, so the offset is passed as a positive count:
        // 75,000 ms prints -1:15.
        SimpleDateFormat format3 = new SimpleDateFormat("-m:ss", Locale.getDefault());
        format3.setTimeZone(getUtcZone());
        this.backwardFormat = format3;
    }

    /**
     * Looked up again on each call; Etc/GMT+0 has zero offset and no daylight saving, so formatted
     * times never shift.
     */
    private final TimeZone getUtcZone() {
        TimeZone zone = TimeZone.getTimeZone("Etc/GMT+0");
        return zone;
    }

    public static final long getGlobalDuration() {
        return globalDuration;
    }

    public static final boolean isGlobalEnabled() {
        return globalEnabled;
    }

    public static final void setGlobalDuration(long duration) {
        globalDuration = duration;
    }

    public static final void setGlobalEnabled(boolean enabled) {
        globalEnabled = enabled;
    }

    public final MutableLiveData<Boolean> getShowProgress() {
        return this.showProgress;
    }

    public final ObservableArrayList<MediaItem> getListeners() {
        return this.listeners;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public final MutableLiveData<Integer> getRepeatCount() {
        return this.repeatCount;
    }

    public final SimpleDateFormat getTimeFormat() {
        return this.timeFormat;
    }

    public final boolean isSeeking() {
        return this.seeking;
    }

    public final MutableLiveData<String> getTooltipText() {
        return this.tooltipText;
    }

    public final String getCurrentText() {
        return this.currentText;
    }

    public final MutableLiveData<String> getLabel() {
        return this.label;
    }

    public final MutableLiveData<Boolean> getHintVisible() {
        return this.hintVisible;
    }

    public final boolean isLive() {
        return this.live;
    }

    /**
     * Builds tooltipText as the position text, a newline, then the offset in brackets, choosing
     * the plus or minus format by forward. Example: position text 0:01:10, offset 75,000 and
     * forward false give 0:01:10, a newline and [-1:15]. The same LiveData is also returned by
     * getHint.
     */
    public final void updateTooltip(int offset, boolean forward) {
        // Skips the update at the very start, while the text is still 0:00:00, or when the
        // position text equals the duration text, so the previous tooltip stays in place; areEqual
        // also accepts null values without throwing.
        if (!Intrinsics.areEqual(this.positionText.getValue(), "0:00:00") && !Intrinsics.areEqual(this.positionText.getValue(), this.durationText.getValue())) {
            if (forward) {
                this.tooltipText.setValue(this.positionText.getValue() + '\n' + '[' + this.forwardFormat.format(Integer.valueOf(offset)) + ']');
            } else {
                this.tooltipText.setValue(this.positionText.getValue() + '\n' + '[' + this.backwardFormat.format(Integer.valueOf(offset)) + ']');
            }
        }
    }

    public final void setBuffering(boolean value) {
        this.buffering.setValue(value);
    }

    /**
     * Clamps the value into 0 to duration before storing it in currentPosition: zero or less
     * stores 0, a value below duration is stored as is, and a value at or past duration stores
     * duration. Example: duration 60,000 and input 65,000 store 60,000.
     */
    public final void updateCurrentPosition(long position) {
        if (position <= 0) {
            this.currentPosition.setValue(0L);
            return;
        }
        Long durationValue = this.duration.getValue();
        // A duration of 0 or less counts as not yet known, so any positive position is stored
        // unclamped: duration 0 and input 65,000 store 65,000.
        if (position < durationValue.longValue() || durationValue.longValue() <= 0) {
            this.currentPosition.setValue(position);
            return;
        }
        this.currentPosition.setValue(this.duration.getValue());
    }

    public final void setPosition(int value) {
        this.position = value;
    }

    public final void setMuted(boolean value) {
        this.muted = value;
    }

    public final void setCompleted(boolean value) {
        this.completed = value;
    }

    public final void setDurationMs(long value) {
        this.durationMs = value;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final void setPaused(boolean value) {
        this.paused = value;
    }

    public final void setLive(boolean value) {
        this.live = value;
    }

    public final void setSeeking(boolean value) {
        this.seeking = value;
    }

    public final void setCurrentText(String text) {
        this.currentText = text;
    }

    public final MutableLiveData<Boolean> isPlaybackActive() {
        return this.playbackActive;
    }

    /**
     * Falls back to 0 when the value is null.
     */
    public final long getCurrentPositionValue() {
        Long value = this.currentPosition.getValue();
        return value != null ? value.longValue() : 0L;
    }

    public final MutableLiveData<Integer> getMaxVolume() {
        return this.maxVolume;
    }

    public final MutableLiveData<Integer> getVolume() {
        return this.volume;
    }

    public final MutableLiveData<Long> getCurrentPositionLive() {
        return this.currentPosition;
    }

    public final MutableLiveData<String> getPositionText() {
        return this.positionText;
    }

    /**
     * Returns the currentPosition LiveData, the same object as getCurrentPositionLive; the int
     * position field written by setPosition has no getter.
     */
    public final MutableLiveData<Long> getPosition() {
        return this.currentPosition;
    }

    public final MutableLiveData<Boolean> getBuffering() {
        return this.buffering;
    }

    public final MutableLiveData<Boolean> isReady() {
        return this.ready;
    }

    /**
     * getControls and getLockVisible return the same lockVisible LiveData.
     */
    public final MutableLiveData<Boolean> getControls() {
        return this.lockVisible;
    }

    public final MutableLiveData<Boolean> getLockVisible() {
        return this.lockVisible;
    }

    /**
     * Returns the seekable LiveData, the same object as isSeekable, so both names observe one
     * value.
     */
    public final MutableLiveData<Boolean> isLocked() {
        return this.seekable;
    }

    /**
     * Returns ready, the same LiveData as isReady.
     */
    public final MutableLiveData<Boolean> getLockedFlag() {
        return this.ready;
    }

    /**
     * Returns showProgress, shared with getShowProgress.
     */
    public final MutableLiveData<Boolean> getPlaylistOpen() {
        return this.showProgress;
    }

    public final MutableLiveData<Boolean> getShowTitle() {
        return this.showTitle;
    }

    /**
     * isPlaybackActive, isPlaying and getVisible all return the playbackActive LiveData, which
     * starts true.
     */
    public final MutableLiveData<Boolean> isPlaying() {
        return this.playbackActive;
    }

    public final MutableLiveData<Boolean> getVisible() {
        return this.playbackActive;
    }

    public final MutableLiveData<String> getTitle() {
        return this.title;
    }

    /**
     * Returns title, the same LiveData as getTitle.
     */
    public final MutableLiveData<String> getSubtitle() {
        return this.title;
    }

    public final MutableLiveData<String> getHint() {
        return this.tooltipText;
    }

    /**
     * Returns duration, shared with getDurationLive; updateCurrentPosition clamps against its
     * value.
     */
    public final MutableLiveData<Long> getTime() {
        return this.duration;
    }

    /**
     * getCurrentIndex, getSelectedIndex and getSelectedTrack share selectedTrack, which starts
     * with no value.
     */
    public final MutableLiveData<Integer> getCurrentIndex() {
        return this.selectedTrack;
    }

    public final MutableLiveData<Integer> getSelectedIndex() {
        return this.selectedTrack;
    }

    public final MutableLiveData<Integer> getOrientation() {
        return this.orientation;
    }

    public final MutableLiveData<Integer> getBrightness() {
        return this.brightness;
    }

    /**
     * Returns brightness, shared with getBrightness.
     */
    public final MutableLiveData<Integer> getProgressValue() {
        return this.brightness;
    }

    /**
     * Returns volume, shared with getVolume.
     */
    public final MutableLiveData<Integer> getIndex() {
        return this.volume;
    }

    /**
     * Returns orientation, shared with getOrientation; it has no starting value.
     */
    public final MutableLiveData<Integer> getCount() {
        return this.orientation;
    }

    public final MutableLiveData<Boolean> getFullscreen() {
        return this.fullscreenEnabled;
    }

    /**
     * getListeners, getItems and getTracks return the same list object, not a copy.
     */
    public final ObservableArrayList<MediaItem> getItems() {
        return this.listeners;
    }

    public final ObservableArrayList<MediaItem> getTracks() {
        return this.listeners;
    }

    public final int getScreenScale() {
        return this.screenScale;
    }

    public final void setScreenScale(int value) {
        this.screenScale = value;
    }

    /**
     * Writes fullscreenEnabled, the LiveData also returned by getFullscreen and
     * isFullscreenEnabled.
     */
    public final void setLoadCompleted(boolean value) {
        this.fullscreenEnabled.setValue(value);
    }

    public final MutableLiveData<Integer> getSpeed() {
        return this.speed;
    }

    public final boolean isCompleted() {
        return this.completed;
    }

    public final long getDurationMs() {
        return this.durationMs;
    }

    public final MutableLiveData<String> getDurationText() {
        return this.durationText;
    }

    public final ObservableInt getProgressTracker() {
        return this.progressTracker;
    }

    public final MutableLiveData<Boolean> getShowTime() {
        return this.showTime;
    }

    public final MutableLiveData<Long> getDurationLive() {
        return this.duration;
    }

    public final MutableLiveData<Boolean> isSeekable() {
        return this.seekable;
    }

    public final MutableLiveData<Boolean> isFullscreenEnabled() {
        return this.fullscreenEnabled;
    }

    public final MutableLiveData<Integer> getSelectedTrack() {
        return this.selectedTrack;
    }

    /**
     * Forwards each call to the static members of the outer class, so both access paths read and
     * write the same two fields; the marker constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final long getGlobalDuration() {
            return PlaybackTimeViewModel.getGlobalDuration();
        }

        public final boolean isGlobalEnabled() {
            return PlaybackTimeViewModel.isGlobalEnabled();
        }

        public final void setGlobalDuration(long duration) {
            PlaybackTimeViewModel.setGlobalDuration(duration);
        }

        public final void setGlobalEnabled(boolean enabled) {
            PlaybackTimeViewModel.setGlobalEnabled(enabled);
        }
    }
}
