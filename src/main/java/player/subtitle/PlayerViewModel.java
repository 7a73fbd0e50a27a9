package player.subtitle;

import androidx.lifecycle.c0_2;
import androidx.lifecycle.v_2;

import app.billing.DownloadHelper;
import app.database.AppHelper;
import app.database.DataItem;
import app.database.MediaItem;

import java.util.ArrayList;

/**
 * Player screen state. ready, playing, currentPath and tracks are plain fields, unlike the v_2
 * fields.
 */
public final class PlayerViewModel extends c0_2 {
    private final v_2<Boolean> repeat;
    private final v_2<Boolean> autoPlay;
    private final v_2<String> durationLabel;
    private final v_2<Boolean> controlsVisible;
    private final v_2<Boolean> seeking;
    private final v_2<Boolean> trackReady;
    private final v_2<Boolean> canSeek;
    private final v_2<Integer> mute;
    private final v_2<Boolean> fullscreen;
    private final v_2<Boolean> showControls;
    private boolean ready;
    private final v_2<Boolean> speedEnabled;
    private boolean playing;
    private final v_2<Boolean> captionsOn;
    private final v_2<Boolean> lockedOrientation;
    private final v_2<Boolean> scrubbing;
    private final v_2<Boolean> longPressed;
    private final v_2<Boolean> loading;
    private final v_2<Boolean> failed;
    private final v_2<Boolean> dismissed;
    private final v_2<Boolean> paused;
    private final v_2<Integer> progressPercent;
    private final v_2<String> versionName;
    private final v_2<String> defaultSubtitleLanguage;
    private final v_2<String> subtitlePath;
    private final v_2<String> title;
    private final v_2<String> subtitleName;
    /**
     * Starts as an empty string rather than null.
     */
    private String currentPath = "";
    private final ArrayList<MediaItem> tracks = new ArrayList<>();
    private final v_2<DataItem.CommandData> command = new v_2<>();

    /**
     * Setting-based values are read from AppHelper once, here, so later changes to those settings
     * do not reach this instance.
     */
    public PlayerViewModel() {
        AppHelper helper = AppHelper.instance;
        this.repeat = helper.setLiveValue(new v_2<>(), false);
        this.autoPlay = helper.setLiveValue(new v_2<>(), false);
        this.durationLabel = new v_2<>();
        this.controlsVisible = helper.setLiveValue(new v_2<>(), true);
        this.seeking = new v_2<>();
        this.trackReady = new v_2<>();
        this.canSeek = new v_2<>();
        this.mute = helper.setLiveValue(new v_2<>(), 0);
        this.fullscreen = new v_2<>();
        // Seed sources do not follow the field names: showControls comes from isAutoRefresh(),
        // speedEnabled from isReady(), captionsOn from isPushAlert(), lockedOrientation from
        // isFixScreen(), scrubbing from isAutoPip() and longPressed from isNextMovie().
        this.showControls = helper.setLiveValue(new v_2<>(), helper.isAutoRefresh());
        this.speedEnabled = helper.setLiveValue(new v_2<>(), helper.isReady());
        this.captionsOn = helper.setLiveValue(new v_2<>(), helper.isPushAlert());
        this.lockedOrientation = helper.setLiveValue(new v_2<>(), helper.isFixScreen());
        this.scrubbing = helper.setLiveValue(new v_2<>(), helper.isAutoPip());
        this.longPressed = helper.setLiveValue(new v_2<>(), helper.isNextMovie());
        this.loading = new v_2<>();
        this.failed = new v_2<>();
        this.dismissed = helper.setLiveValue(new v_2<>(), false);
        this.paused = new v_2<>();
        // Seeded from getPlayerMethod() despite its name.
        this.progressPercent = helper.setLiveValue(new v_2<>(), helper.getPlayerMethod());
        // A fixed literal.
        this.versionName = helper.setLiveValue(new v_2<>(), "4.27");
        // Holds the formatted available byte count. It is computed once at construction and not
        // refreshed here, whatever the field name suggests.
        this.defaultSubtitleLanguage = helper.setLiveValue(new v_2<>(), DownloadHelper.INSTANCE.formatSize(DownloadHelper.INSTANCE.getAvailableBytes()));
        this.subtitlePath = new v_2<>();
        this.title = new v_2<>();
        this.subtitleName = new v_2<>();
    }

    public final v_2<Boolean> getLongPressed() {
        return this.longPressed;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final v_2<Boolean> getPaused() {
        return this.paused;
    }

    /**
     * Returns the backing list itself, so changes made by callers show up here.
     */
    public final ArrayList<MediaItem> getTracks() {
        return this.tracks;
    }

    public final v_2<Boolean> getLoading() {
        return this.loading;
    }

    public final void setPlaying(boolean value) {
        this.playing = value;
    }

    public final void setCurrentPath(String value) {
        this.currentPath = value;
    }

    public final void setReady(boolean value) {
        this.ready = value;
    }

    public final v_2<String> getVersionName() {
        return this.versionName;
    }

    public final v_2<Boolean> getScrubbing() {
        return this.scrubbing;
    }

    public final boolean isPlaying() {
        return this.playing;
    }

    public final v_2<String> getSubtitlePath() {
        return this.subtitlePath;
    }

    public final v_2<Integer> getProgressPercent() {
        return this.progressPercent;
    }

    public final v_2<Boolean> getLockedOrientation() {
        return this.lockedOrientation;
    }

    public final v_2<Boolean> getCanSeek() {
        return this.canSeek;
    }

    public final v_2<Boolean> getSpeedEnabled() {
        return this.speedEnabled;
    }

    public final v_2<DataItem.CommandData> getCommand() {
        return this.command;
    }

    public final v_2<Boolean> getControlsVisible() {
        return this.controlsVisible;
    }

    public final v_2<Boolean> getShowControls() {
        return this.showControls;
    }

    public final v_2<Boolean> getDismissed() {
        return this.dismissed;
    }

    public final v_2<Boolean> isCaptionsOn() {
        return this.captionsOn;
    }

    public final v_2<String> getDefaultSubtitleLanguage() {
        return this.defaultSubtitleLanguage;
    }

    public final v_2<Boolean> getAutoPlay() {
        return this.autoPlay;
    }

    public final v_2<String> getDurationLabel() {
        return this.durationLabel;
    }

    public final v_2<Boolean> isTrackReady() {
        return this.trackReady;
    }

    public final v_2<Boolean> getFullscreen() {
        return this.fullscreen;
    }

    public final String getCurrentPath() {
        return this.currentPath;
    }

    public final v_2<String> getTitle() {
        return this.title;
    }

    public final v_2<String> getSubtitleName() {
        return this.subtitleName;
    }
}
