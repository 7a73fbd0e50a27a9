/*
 * Collects LiveData for settings, texts and signals that several screens observe and post to,
 * alongside a few plain fields. Preference-backed flags and the player method are seeded from
 * AppHelper once, at construction; the rest start from fixed values or with no value at all. The
 * class only stores and returns these objects and has no logic of its own that reacts to a change,
 * so every effect of a posted value lives in its observers.
 */
package player.subtitle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.billing.DownloadHelper;
import app.database.AppHelper;
import app.database.DataItem;
import app.database.MediaItem;

import java.util.ArrayList;

/**
 * App-wide state of MainActivity and its pages. ready, playing, currentPath and tracks are plain
 * fields, unlike the LiveData fields.
 */
public final class PlayerViewModel extends ViewModel {
    private final MutableLiveData<Boolean> repeat;
    private final MutableLiveData<Boolean> clearWebView;
    private final MutableLiveData<String> loadUrl;
    private final MutableLiveData<Boolean> controlsVisible;
    private final MutableLiveData<Boolean> seeking;
    private final MutableLiveData<Boolean> trackReady;
    private final MutableLiveData<Boolean> pauseRequested;
    private final MutableLiveData<Integer> mute;
    private final MutableLiveData<Boolean> storageRefresh;
    private final MutableLiveData<Boolean> autoRefresh;
    /**
     * One field sits behind both isReady/setReady and isCastReady/setCastReady, so writing through
     * either pair changes what both report.
     */
    private boolean ready;
    private final MutableLiveData<Boolean> speedEnabled;
    /**
     * playing is a plain field; setPlaying posts nothing, so no observer hears of the change.
     */
    private boolean playing;
    private final MutableLiveData<Boolean> pushAlert;
    private final MutableLiveData<Boolean> lockedOrientation;
    private final MutableLiveData<Boolean> autoPip;
    private final MutableLiveData<Boolean> nextMovie;
    private final MutableLiveData<Boolean> webBackPressed;
    private final MutableLiveData<Boolean> failed;
    private final MutableLiveData<Boolean> dismissed;
    private final MutableLiveData<Boolean> playerBackPressed;
    private final MutableLiveData<Integer> playerMethod;
    private final MutableLiveData<String> versionName;
    private final MutableLiveData<String> freeSpace;
    private final MutableLiveData<String> appVer;
    private final MutableLiveData<String> title;
    private final MutableLiveData<String> currentUrl;
    /**
     * Starts as an empty string, whereas previousFragment starts null; setCurrentPath stores
     * whatever it is given.
     */
    private String currentPath = "";
    /**
     * getTracks hands out this list object itself, so callers edit it in place; nothing here
     * copies it into mediaList or notifies anyone of the change.
     */
    private final ArrayList<MediaItem> tracks = new ArrayList<>();
    /**
     * mediaList and finished are created without a value, so getValue returns null until a value
     * is posted.
     */
    private final MutableLiveData<ArrayList<MediaItem>> mediaList = new MutableLiveData<>();
    private final MutableLiveData<Boolean> finished = new MutableLiveData<>();
    private String previousFragment;
    /**
     * Typed to carry InAppPurchaseData objects and, like mediaList, starts without a value.
     */
    private final MutableLiveData<DataItem.InAppPurchaseData> command = new MutableLiveData<>();

    /**
     * Each AppHelper setting is read only here, at construction, so a setting changed afterwards
     * reaches these LiveData only if some caller also sets them.
     */
    public PlayerViewModel() {
        AppHelper helper = AppHelper.instance;
        this.repeat = helper.setLiveValue(new MutableLiveData<>(), false);
        this.clearWebView = helper.setLiveValue(new MutableLiveData<>(), false);
        // loadUrl, seeking, trackReady, pauseRequested and storageRefresh, like webBackPressed,
        // failed, playerBackPressed, appVer, title and currentUrl below, start without a value, so
        // an observer gets no callback until the first post.
        this.loadUrl = new MutableLiveData<>();
        // controlsVisible starts true, while repeat, clearWebView and dismissed start false.
        this.controlsVisible = helper.setLiveValue(new MutableLiveData<>(), true);
        this.seeking = new MutableLiveData<>();
        this.trackReady = new MutableLiveData<>();
        this.pauseRequested = new MutableLiveData<>();
        // mute is an Integer starting at 0, not a Boolean.
        this.mute = helper.setLiveValue(new MutableLiveData<>(), 0);
        this.storageRefresh = new MutableLiveData<>();
        // autoRefresh, pushAlert, lockedOrientation, autoPip and nextMovie each start from the
        // matching helper flag.
        this.autoRefresh = helper.setLiveValue(new MutableLiveData<>(), helper.isAutoRefresh());
        // speedEnabled mirrors the setting behind isReady().
        this.speedEnabled = helper.setLiveValue(new MutableLiveData<>(), helper.isReady());
        this.pushAlert = helper.setLiveValue(new MutableLiveData<>(), helper.isPushAlert());
        this.lockedOrientation = helper.setLiveValue(new MutableLiveData<>(), helper.isFixScreen());
        this.autoPip = helper.setLiveValue(new MutableLiveData<>(), helper.isAutoPip());
        this.nextMovie = helper.setLiveValue(new MutableLiveData<>(), helper.isNextMovie());
        this.webBackPressed = new MutableLiveData<>();
        this.failed = new MutableLiveData<>();
        this.dismissed = helper.setLiveValue(new MutableLiveData<>(), false);
        this.playerBackPressed = new MutableLiveData<>();
        this.playerMethod = helper.setLiveValue(new MutableLiveData<>(), helper.getPlayerMethod());
        // versionName holds a fixed literal; appVer is a separate LiveData that starts without a
        // value.
        this.versionName = helper.setLiveValue(new MutableLiveData<>(), "4.27");
        // Holds the formatted available byte count. It is computed once at construction and not
        // refreshed here.
        this.freeSpace = helper.setLiveValue(new MutableLiveData<>(), DownloadHelper.INSTANCE.formatSize(DownloadHelper.INSTANCE.getAvailableBytes()));
        this.appVer = new MutableLiveData<>();
        this.title = new MutableLiveData<>();
        this.currentUrl = new MutableLiveData<>();
    }

    public final MutableLiveData<Boolean> getNextMovie() {
        return this.nextMovie;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final MutableLiveData<Boolean> getPlayerBackPressed() {
        return this.playerBackPressed;
    }

    public final ArrayList<MediaItem> getTracks() {
        return this.tracks;
    }

    public final MutableLiveData<Boolean> getWebBackPressed() {
        return this.webBackPressed;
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

    public final MutableLiveData<String> getVersionName() {
        return this.versionName;
    }

    public final MutableLiveData<Boolean> getAutoPip() {
        return this.autoPip;
    }

    public final boolean isPlaying() {
        return this.playing;
    }

    public final MutableLiveData<String> getAppVer() {
        return this.appVer;
    }

    public final MutableLiveData<Integer> getPlayerMethod() {
        return this.playerMethod;
    }

    public final MutableLiveData<Boolean> getLockedOrientation() {
        return this.lockedOrientation;
    }

    public final MutableLiveData<Boolean> getSpeedEnabled() {
        return this.speedEnabled;
    }

    public final MutableLiveData<DataItem.InAppPurchaseData> getCommand() {
        return this.command;
    }

    public final MutableLiveData<Boolean> getControlsVisible() {
        return this.controlsVisible;
    }

    public final MutableLiveData<Boolean> getAutoRefresh() {
        return this.autoRefresh;
    }

    public final MutableLiveData<Boolean> getDismissed() {
        return this.dismissed;
    }

    public final MutableLiveData<Boolean> getPushAlert() {
        return this.pushAlert;
    }

    public final MutableLiveData<String> getFreeSpace() {
        return this.freeSpace;
    }

    public final MutableLiveData<Boolean> getClearWebView() {
        return this.clearWebView;
    }

    public final MutableLiveData<String> getLoadUrl() {
        return this.loadUrl;
    }

    public final MutableLiveData<Boolean> isTrackReady() {
        return this.trackReady;
    }

    public final MutableLiveData<Boolean> getStorageRefresh() {
        return this.storageRefresh;
    }

    public final String getCurrentPath() {
        return this.currentPath;
    }

    public final MutableLiveData<String> getTitle() {
        return this.title;
    }

    public final MutableLiveData<ArrayList<MediaItem>> getMediaList() {
        return this.mediaList;
    }

    public final MutableLiveData<Boolean> getFinished() {
        return this.finished;
    }

    public final MutableLiveData<Boolean> getPauseRequested() {
        return this.pauseRequested;
    }

    public final boolean isCastReady() {
        return this.ready;
    }

    public final void setCastReady(boolean value) {
        this.ready = value;
    }

    /**
     * Null until setPreviousFragment is called.
     */
    public final String getPreviousFragment() {
        return this.previousFragment;
    }

    public final void setPreviousFragment(String value) {
        this.previousFragment = value;
    }

    public final MutableLiveData<String> getCurrentUrl() {
        return this.currentUrl;
    }
}
