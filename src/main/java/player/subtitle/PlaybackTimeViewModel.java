package player.subtitle;

import androidx.databinding.j_2;
import androidx.databinding.k_2;
import androidx.lifecycle.c0_2;
import androidx.lifecycle.v_2;

import app.database.AppHelper;

import media.PlaylistItem;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import o8.d_2;
import o8.f_2;

/**
 * Position, duration and their text forms for playback.
 */
public final class PlaybackTimeViewModel extends c0_2 {
    private final v_2<Long> currentPosition;
    private final v_2<Long> duration;
    private final v_2<String> positionText;
    private final v_2<String> durationText;
    private final v_2<String> tooltipText;
    private final v_2<Boolean> hintVisible;
    private final v_2<Boolean> playbackActive;
    private final v_2<Boolean> showTime;
    private final v_2<Integer> selectedTrack;
    private final v_2<Boolean> showProgress;
    private final v_2<Integer> volume;
    private final v_2<Boolean> seekable;
    private final v_2<Boolean> fullscreenEnabled;
    private final v_2<Integer> maxVolume;
    private final v_2<Integer> speed;
    private final v_2<Integer> repeatCount;
    private final k_2 progressTracker;
    private final j_2<PlaylistItem> listeners = new j_2<>();
    private final SimpleDateFormat timeFormat;
    private final SimpleDateFormat forwardFormat;
    private final SimpleDateFormat backwardFormat;
    private final v_2<String> label;
    private int position;
    private boolean enabled;
    private boolean seeking;
    private boolean buffering;
    private boolean paused;
    public static final Companion Companion = new Companion(null);
    /**
     * globalDuration and globalEnabled are static, so every instance in the process shares them.
     * Companion reaches the same fields.
     */
    private static long globalDuration;
    private static boolean globalEnabled;
    private boolean live;
    private String currentText = "";
    private boolean completed;
    private long lastUpdate;
    private boolean muted;

    public PlaybackTimeViewModel() {
        AppHelper helper = AppHelper.instance;
        this.currentPosition = helper.setLiveValue(new v_2<>(), 0L);
        this.duration = helper.setLiveValue(new v_2<>(), 0L);
        // "0:00:00" is also the text updateTooltip treats as the start position, so no tooltip is
        // shown until positionText changes.
        this.positionText = helper.setLiveValue(new v_2<>(), "0:00:00");
        this.durationText = helper.setLiveValue(new v_2<>(), "0:00:00");
        this.tooltipText = new v_2<>();
        this.label = helper.setLiveValue(new v_2<>(), "");
        this.hintVisible = helper.setLiveValue(new v_2<>(), false);
        this.playbackActive = helper.setLiveValue(new v_2<>(), true);
        this.showTime = helper.setLiveValue(new v_2<>(), false);
        this.selectedTrack = new v_2<>();
        this.showProgress = helper.setLiveValue(new v_2<>(), true);
        this.volume = helper.setLiveValue(new v_2<>(), 0);
        this.seekable = helper.setLiveValue(new v_2<>(), false);
        this.fullscreenEnabled = helper.setLiveValue(new v_2<>(), false);
        this.maxVolume = helper.setLiveValue(new v_2<>(), 100);
        this.speed = helper.setLiveValue(new v_2<>(), 0);
        this.repeatCount = helper.setLiveValue(new v_2<>(), 0);
        k_2 progress = new k_2();
        progress.g(helper.isShowVideoHelp() ? 1 : 5);
        progress.a(new ItemChangeCallback());
        this.progressTracker = progress;
        // A zero-offset zone makes millisecond counts print as elapsed time. In a UTC+9 zone, 0 ms
        // would print as "9:00:00". H wraps at 24 hours, and 3,723,000 ms gives "1:02:03".
        SimpleDateFormat format = new SimpleDateFormat("H:mm:ss", Locale.getDefault());
        format.setTimeZone(getUtcZone());
        this.timeFormat = format;
        // m wraps every hour: 90,000 ms gives "+1:30", but 3,700,000 ms gives "+1:40".
        SimpleDateFormat format2 = new SimpleDateFormat("+m:ss", Locale.getDefault());
        format2.setTimeZone(getUtcZone());
        this.forwardFormat = format2;
        SimpleDateFormat format3 = new SimpleDateFormat("-m:ss", Locale.getDefault());
        format3.setTimeZone(getUtcZone());
        this.backwardFormat = format3;
    }

    private final TimeZone getUtcZone() {
        // "Etc/GMT+0" has zero offset, the same as UTC.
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

    public final v_2<Boolean> getShowProgress() {
        return this.showProgress;
    }

    public final j_2<PlaylistItem> getListeners() {
        return this.listeners;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public final v_2<Integer> getRepeatCount() {
        return this.repeatCount;
    }

    public final SimpleDateFormat getTimeFormat() {
        return this.timeFormat;
    }

    public final boolean isSeeking() {
        return this.seeking;
    }

    public final v_2<String> getTooltipText() {
        return this.tooltipText;
    }

    public final String getCurrentText() {
        return this.currentText;
    }

    public final v_2<String> getLabel() {
        return this.label;
    }

    public final v_2<Boolean> getHintVisible() {
        return this.hintVisible;
    }

    public final boolean isLive() {
        return this.live;
    }

    /**
     * offset is in milliseconds, because SimpleDateFormat formats a Number as epoch millis.
     * Nothing is set at "0:00:00" or when the position text equals the duration text, and the
     * previous tooltip then stays. Position "0:05:00" moving forward by 10,000 gives
     * "0:05:00\n[+0:10]".
     */
    public final void updateTooltip(int offset, boolean forward) {
        if (!f_2.a(this.positionText.e(), "0:00:00") && !f_2.a(this.positionText.e(), this.durationText.e())) {
            if (forward) {
                this.tooltipText.k(this.positionText.e() + '\n' + '[' + this.forwardFormat.format(Integer.valueOf(offset)) + ']');
            } else {
                this.tooltipText.k(this.positionText.e() + '\n' + '[' + this.backwardFormat.format(Integer.valueOf(offset)) + ']');
            }
        }
    }

    public final void setBuffering(boolean value) {
        this.buffering = value;
    }

    /**
     * Clamps the position into [0, duration]. With duration 5,000, -20 gives 0, 3,000 stays 3,000
     * and 7,000 gives 5,000.
     */
    public final void updateCurrentPosition(long position) {
        if (position <= 0) {
            this.currentPosition.k(0L);
            return;
        }
        Long durationValue = this.duration.e();
        if (position < durationValue.longValue()) {
            this.currentPosition.k(position);
            return;
        }
        this.currentPosition.k(this.duration.e());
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

    public final void setLastUpdate(long value) {
        this.lastUpdate = value;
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

    public final v_2<Boolean> isPlaybackActive() {
        return this.playbackActive;
    }

    /**
     * Falls back to 0 when e() returns null.
     */
    public final long getCurrentPositionValue() {
        Long value = this.currentPosition.e();
        return value != null ? value.longValue() : 0L;
    }

    public final v_2<Integer> getMaxVolume() {
        return this.maxVolume;
    }

    public final v_2<Integer> getVolume() {
        return this.volume;
    }

    public final v_2<Long> getCurrentPositionLive() {
        return this.currentPosition;
    }

    public final v_2<String> getPositionText() {
        return this.positionText;
    }

    public final int getPosition() {
        return this.position;
    }

    public final v_2<Integer> getSpeed() {
        return this.speed;
    }

    public final boolean isCompleted() {
        return this.completed;
    }

    public final long getLastUpdate() {
        return this.lastUpdate;
    }

    public final v_2<String> getDurationText() {
        return this.durationText;
    }

    public final k_2 getProgressTracker() {
        return this.progressTracker;
    }

    public final v_2<Boolean> getShowTime() {
        return this.showTime;
    }

    public final v_2<Long> getDurationLive() {
        return this.duration;
    }

    public final v_2<Boolean> isSeekable() {
        return this.seekable;
    }

    public final v_2<Boolean> isFullscreenEnabled() {
        return this.fullscreenEnabled;
    }

    public final v_2<Integer> getSelectedTrack() {
        return this.selectedTrack;
    }

    /**
     * Instance-style accessors that delegate to the outer class's static fields.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The argument is ignored, and the static field passes null.
         */
        public Companion(d_2 marker) {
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
