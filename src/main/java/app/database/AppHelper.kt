/*
 * Holds app-wide state and helpers in one singleton: persisted settings, storage access and
 * download folder setup, window inset control, PendingIntent creation, analytics logging, the
 * local media server, Cast lookup and data-binding adapters. Every preference-backed property
 * reads and writes through preferences, which must be assigned before first use. Several getters
 * first consult overrideSettings and return a forced value when it holds 1 or 2.
 * ensureWritePermission checks storage access and then calls createDownloadFolder, which resolves
 * the folder through downloadPath. Mutable fields such as isStreamingActive, ready, server and
 * toast are shared process-wide, and only createDownloadFolder takes a lock.
 */
package app.database

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.view.Surface
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.databinding.BindingAdapter
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.MutableLiveData

import applications.ISApplication

import app.adapter.DownloadListAdapter
import app.adapter.EtcListAdapter
import app.adapter.PlaylistAdapter
import app.adapter.SelectAdapter
import app.subtitles.MediaFileServer

import com.google.android.exoplayer2.MediaItem as ExoMediaItem
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import com.google.firebase.analytics.FirebaseAnalytics
import com.`is`.filesun.custom.SettingLayout
import com.`is`.filesun.service.FileSunService
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView
import com.warkiz.widget.IndicatorSeekBar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object AppHelper {

    /**
     * Exposes the singleton as a static Java field, so Java callers can write AppHelper.instance
     * as well as AppHelper.INSTANCE.
     */
    @JvmField
    val instance = this

    /**
     * Backing store for every preference-based property below; reading any of them before this is
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var preferences: SharedPreferences

    /**
     * Gates clearStreamingCache: while this is false, the streaming cache folder is left
     * untouched.
     */
    var isStreamingActive: Boolean = false

    var isNetworkStable: Boolean = false

    var isNetworkConnected: Boolean = false

    /**
     * Ends with a slash so callers can append names directly, as clearStreamingCache does with
     * Streaming; it is rebuilt from ISApplication.context on each access.
     */
    val filesPath: String
        get() = "${ISApplication.context.filesDir.path}/"


    /**
     * Chooses between ending the whole process and closing only this activity, depending on
     * whether FileSunService is running.
     */
    fun finishApp(activity: Activity) {
        if (!isServiceRunning(activity)) {
            activity.moveTaskToBack(true)
            activity.finish()
            // Killing the process after finish ends all remaining work, so this branch runs only
            // when isServiceRunning finds no FileSunService.
            android.os.Process.killProcess(android.os.Process.myPid())
        } else {
            // With the service running, only this activity closes, so the process and the service
            // stay alive.
            activity.finish()
        }
    }

    /**
     * On Android 10+ any single persisted URI grant whose path contains /filesun in any letter
     * case is enough; for example, a path ending in Download/FileSun matches.
     */
    private fun hasStorageAccess(context: Context): Boolean =
        if (isSdkAtLeast(Build.VERSION_CODES.Q)) {
            // 다운로드 폴더에 PersistedUri 가 있는지로 권한 판단
            var result = false
            context.contentResolver.persistedUriPermissions.forEach {
                val path = it.uri.path
                if (path != null) {
                    if (path.lowercase(Locale.getDefault()).contains("/filesun")) {
                        result = true
                    }
                }
            }
            result
        } else {
            // WRITE_EXTERNAL_STORAGE 퍼미션 flag 확인
            val write = ContextCompat.checkSelfPermission(
                context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            write == PackageManager.PERMISSION_GRANTED
        }


    /**
     * Compares against the running device's API level; for example,
     * isSdkAtLeast(Build.VERSION_CODES.Q) is true on API 29 and above.
     */
    fun isSdkAtLeast(sdk: Int) = Build.VERSION.SDK_INT >= sdk

    /**
     * A null window makes this a no-op.
     */
    fun applyWindowInsets(window: Window?, rootView: View, enable: Boolean, useEdgeToEdge: Boolean) {
        window?.let { applyInsetsControl(it, rootView, enable, useEdgeToEdge) }
    }

    /**
     * enable picks whether content is laid out inside or behind the system bars, and useEdgeToEdge
     * picks whether the status and navigation bars are shown or hidden in either mode.
     */
    private fun applyInsetsControl(
        window: Window,
        view: View,
        enable: Boolean,
        useEdgeToEdge: Boolean
    ) {
        if (enable) {
            // Content is laid out inside the system bars, so showing or hiding them does not
            // overlap it.
            WindowCompat.setDecorFitsSystemWindows(window, true)

            if (useEdgeToEdge) {
                ViewCompat.getWindowInsetsController(view)?.show(
                    WindowInsetsCompat.Type.statusBars() or
                            WindowInsetsCompat.Type.navigationBars()
                )
            } else {
                ViewCompat.getWindowInsetsController(view)?.hide(
                    WindowInsetsCompat.Type.statusBars() or
                            WindowInsetsCompat.Type.navigationBars()
                )
            }

        } else {
            // Content extends behind the system bars; when they are hidden, a swipe shows them
            // briefly and they hide again.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            ViewCompat.getWindowInsetsController(view)?.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

            if (useEdgeToEdge) {
                ViewCompat.getWindowInsetsController(view)?.show(
                    WindowInsetsCompat.Type.statusBars() or
                            WindowInsetsCompat.Type.navigationBars()
                )
                // Transparent bars let the content drawn behind them show through.
                window.navigationBarColor = Color.TRANSPARENT
                window.statusBarColor = Color.TRANSPARENT
            } else {
                ViewCompat.getWindowInsetsController(view)?.hide(
                    WindowInsetsCompat.Type.statusBars() or
                            WindowInsetsCompat.Type.navigationBars()
                )
            }

            // The cutout mode field exists from API 28; short-edge mode lets the window extend
            // into a notch on the short edges.
            if (isSdkAtLeast(Build.VERSION_CODES.P))
                window.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    /**
     * Returns false at once when access is missing, after broadcasting a per_write intent, so the
     * caller must try again once access is given. With access, it returns whether the download
     * folder exists or could be created.
     */
    fun ensureWritePermission(context: Context): Boolean {
        if (!hasStorageAccess(context)) {
            context.sendBroadcast(Intent("per_write"))
            return false
        }
        return createDownloadFolder(context)
    }

    /**
     * Synchronized on AppHelper, so two callers cannot run the folder creation at the same time.
     */
    @Synchronized
    fun createDownloadFolder(context: Context): Boolean {
        // The downloadPath getter has already attempted mkdir, so the exists check below also
        // covers a folder it just made.
        val dirFolder = File(downloadPath)

        try {
            if (dirFolder.exists()) return true
            return if (isSdkAtLeast(Build.VERSION_CODES.Q)) {
                val values = ContentValues().apply {
                    // On Android 10+ the folder is requested by inserting a Downloads entry with
                    // relative path Download/FileSun; success is judged only by a non-null URI
                    // from the insert.
                    put(MediaStore.Downloads.RELATIVE_PATH, "${Environment.DIRECTORY_DOWNLOADS}/FileSun")
                }
                val uri = context.contentResolver.insert(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL), values)

                (uri != null)
            } else {
                // mkdirs also creates missing parent folders and returns false if the folder could
                // not be made.
                dirFolder.mkdirs()
            }
        } catch (e: Exception) {
            // Any exception from the resolver or the file system reports failure instead of
            // propagating.
            return false
        }
    }

    val externalStoragePath: String
        get() =
            if (isSdkAtLeast(Build.VERSION_CODES.Q))
                "${Environment.getExternalStorageDirectory().absolutePath}/"
            else Environment.getExternalStorageDirectory().absolutePath

    /**
     * Each read has a side effect: it tries a single-level mkdir, ignoring the result, before
     * returning a path such as <external>/Download/FileSun.
     */
    val downloadPath: String
        get() {
            val dirFolder = File("${externalStoragePath}/${Environment.DIRECTORY_DOWNLOADS}/FileSun")

            if (!dirFolder.exists()) {
                dirFolder.mkdir()
            }

            return dirFolder.path
        }

    /**
     * Matches the running services against FileSunService's class name; Int.MAX_VALUE puts no cap
     * on the number of services listed.
     */
    fun isServiceRunning(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (FileSunService::class.java.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Pixel sizes come from the current resources, so width and height swap when the configuration
     * rotates.
     */
    fun getScreenHeight(context: Context): Int =
            context.resources.displayMetrics.heightPixels

    fun getScreenWidth(context: Context): Int =
            context.resources.displayMetrics.widthPixels

    /**
     * WifiManager reports the IPv4 address as an int with the first octet in the low byte, so
     * octets are read from the lowest byte upward; 0x0101A8C0 gives 192.168.1.1.
     */
    fun getIpAddress(context: Context): String {
        val wifiMan = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ipAddress = wifiMan.connectionInfo.ipAddress
        // Masking each shifted value with 0xff also removes the sign extension that shr adds for a
        // negative int.
        return String.format(
            "%d.%d.%d.%d",
            ipAddress and 0xff,
            ipAddress shr 8 and 0xff,
            ipAddress shr 16 and 0xff,
            ipAddress shr 24 and 0xff
        )
    }

    /**
     * Request code 0 makes intents that compare equal share one PendingIntent; with the default
     * FLAG_UPDATE_CURRENT, its extras are replaced by the latest call.
     */
    fun getActivityPendingIntent(
        context: Context,
        targetIntent: Intent,
        flag: Int = PendingIntent.FLAG_UPDATE_CURRENT
    ): PendingIntent =
        if (isSdkAtLeast(Build.VERSION_CODES.S))
            /**
             * Android 12+ requires an explicit mutability flag, so FLAG_IMMUTABLE is ORed into the
             * caller's flags there.
             */
            PendingIntent.getActivity(context, 0, targetIntent, flag or PendingIntent.FLAG_IMMUTABLE)
        else PendingIntent.getActivity(context, 0, targetIntent, flag)

    fun getServicePendingIntent(
        context: Context,
        targetIntent: Intent,
        flag: Int = PendingIntent.FLAG_UPDATE_CURRENT
    ): PendingIntent =
        if (isSdkAtLeast(Build.VERSION_CODES.S))
            /**
             * Same rule as getActivityPendingIntent, for an intent that starts a service.
             */
            PendingIntent.getService(context, 0, targetIntent, flag or PendingIntent.FLAG_IMMUTABLE)
        else PendingIntent.getService(context, 0, targetIntent, flag)

    /**
     * True until row 16 of the settings page turns it off through setReady.
     */
    fun isReady() = ready

    /**
     * Writes the private flag read by isReady; the flag starts out true.
     */
    fun setReady(value: Boolean) { ready = value }

    /**
     * Maps an event id to a Firebase Analytics event name and logs it on Dispatchers.Default in a
     * new scope for each call; the returned Job can be joined or cancelled. Ids outside the table,
     * as well as 20 and 21, are logged as Error.
     */
    fun logEventAsync(eventId: Int, title: String = "", parameter: String? = null): Job {
        return CoroutineScope(Dispatchers.Default).launch {
            var eventStr = "Error"

            when (eventId) {
                1000 -> eventStr = "app_open"

                0 -> eventStr = "app_purchase_alert"
                1 -> eventStr = "app_purchase_alert_cancel"
                2 -> eventStr = "app_purchase_alert_confirm"

                3 -> eventStr = "app_downlist_streaming_filesun_player"
                4 -> eventStr = "app_downlist_streaming_external_player"

                5 -> eventStr = "app_n_streaming_filesun_player"
                6 -> eventStr = "app_n_streaming_external_player"

                7 -> eventStr = "app_enter_chrome_cast"

                8 -> eventStr = "app_streaming_h"
                9 -> eventStr = "app_streaming_n"
                10 -> eventStr = "app_down_h"
                11 -> eventStr = "app_down_n"

                12 -> eventStr = "app_click_faq"
                13 -> eventStr = "app_click_mobile_web"
                14 -> eventStr = "app_click_question_mark_download"
                15 -> eventStr = "app_click_question_mark_player"

                // Ids 16 and 17 share one event name.
                16, 17 -> eventStr = "app_click_disagree_write_review"

                18 -> eventStr = "app_webview_page_error"
                19 -> eventStr = "app_attach_file"

                20, 21 -> {
                    eventStr = "Error"
                }
            }

            val bundle = Bundle().apply {
                // The version becomes an int by dropping the dot: "4.27" becomes "427", then 427.
                putInt("version", "4.27".replace(".", "").toInt())
                putString("packageName", "com.is.filesun.version4")
                // Date parts use the device's default time zone and are not zero-padded; a time of
                // 9:05 gives eventHour 9 and eventMinute 5.
                putInt("eventYear", SimpleDateFormat("yyyy", Locale.US).format(System.currentTimeMillis()).toInt())
                putInt("eventMonth", SimpleDateFormat("M", Locale.US).format(System.currentTimeMillis()).toInt())
                putInt("eventDay", SimpleDateFormat("d", Locale.US).format(System.currentTimeMillis()).toInt())
                putInt("eventHour", SimpleDateFormat("H", Locale.US).format(System.currentTimeMillis()).toInt())
                putInt("eventMinute", SimpleDateFormat("m", Locale.US).format(System.currentTimeMillis()).toInt())
                // Locale.KOREA affects only the formatting symbols; the clock still uses the
                // default time zone.
                putString("eventTime", SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA).format(System.currentTimeMillis()))
                putString("androidid", Settings.Secure.getString(ISApplication.context.contentResolver, Settings.Secure.ANDROID_ID))
            }

            // Analytics failures are printed and swallowed, so the coroutine completes normally.
            try {
                FirebaseAnalytics.getInstance(ISApplication.context).logEvent(eventStr, bundle)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    val queryParams: String
        get() = "appUser=1&appVerName=4.27&appSdkVer=${Build.VERSION.SDK_INT}&appUser=1&auto-login="

    private var ready = true

    /**
     * One shared server instance, created on first use by startServer.
     */
    private var server: MediaFileServer? = null

    /**
     * Creates the server once, then starts it only if it is not already alive, so repeated calls
     * do not start it twice; it returns false if construction or start throws.
     */
    fun startServer(): Boolean {
        return try {
            if (server == null) {
                server = MediaFileServer(9070)
            }

            // If start throws, server stays non-null, and the next call retries only the start.
            if (server?.isAlive == false) {
                server?.start()
            }

            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Deletes the entries directly inside filesPath/Streaming, and only while isStreamingActive is
     * true. listFiles returns null for a missing folder, which skips the loop. Non-empty
     * subfolders fail to delete, and every error is ignored.
     */
    fun clearStreamingCache() {
        try {
            if (!isStreamingActive) return
            File("${filesPath}Streaming").listFiles()?.forEach { it.delete() }
        } catch (e: Exception) {
        }
    }

    /**
     * A single background thread that the Cast framework is given for its initialization work.
     */
    private val castExecutor: Executor = Executors.newSingleThreadExecutor()

    /**
     * The last toast shown, kept so the next one replaces it instead of queueing behind it.
     */
    private var toast: Toast? = null

    /**
     * Returns null when Google Play services does not report SUCCESS, or when fetching the shared
     * instance or reading its task result throws; otherwise it returns the CastContext from the
     * task.
     */
    fun getCastContext(context: Context): CastContext? =
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            try { CastContext.getSharedInstance(context, castExecutor).result } catch (e: Exception) { null }
        } else {
            null
        }

    /**
     * Uses the application context, so no activity is needed; Toast still needs a thread with a
     * Looper.
     */
    fun showToast(msg: String) {
        if (toast != null) toast!!.cancel()
        toast = Toast.makeText(ISApplication.context, msg, Toast.LENGTH_LONG)
        toast!!.show()
    }

    object BindingAdapters {

        @JvmStatic
        @BindingAdapter("onOffChecked")
        fun setSettingToggle(view: SettingLayout, checked: Boolean) {
            view.setOnOffChecked(checked)
        }

        @JvmStatic
        @BindingAdapter("imageSrc")
        fun setSettingImage(view: SettingLayout, image: Drawable) {
            view.setImageSrc(image)
        }

        @JvmStatic
        @BindingAdapter("summary")
        fun setSettingSummary(view: SettingLayout, text: String) {
            view.setContentText(text)
        }

        @JvmStatic
        @BindingAdapter("radioChecked")
        fun setSettingChecked(view: SettingLayout, radioChecked: Boolean) {
            view.setRadioChecked(radioChecked)
        }

        @JvmStatic
        @BindingAdapter("title")
        fun setSettingText(view: SettingLayout, text: String) {
            view.setTitleText(text)
        }

        /**
         * requireAll defaults to true, so this runs only when both attributes are set on the view;
         * both lists reach the adapter before a single full refresh.
         */
        @JvmStatic
        @BindingAdapter("isCompleted", "isMediaComplete")
        fun setFileDataLists(recyclerView: FastScrollRecyclerView, etcDataList: ObservableArrayList<DataItem.DownloadListData>,
                             mediaDataList: ObservableArrayList<Pair<Boolean, DataItem.DownloadListData>>) {
            // A null adapter skips the update, but an adapter of another type throws
            // ClassCastException at this cast.
            val adapter = recyclerView.adapter as DownloadListAdapter?
            if (adapter != null) {
                adapter.setFiles(etcDataList)
                adapter.setMediaList(mediaDataList)
                adapter.notifyDataSetChanged()
            }
        }

        @JvmStatic
        @BindingAdapter("mediaList")
        fun setMediaList(recyclerView: FastScrollRecyclerView, dataList: ObservableArrayList<Pair<Boolean, MediaItem>>) {
            val adapter = recyclerView.adapter as SelectAdapter?
            if (adapter != null) {
                adapter.setItems(dataList)
                adapter.notifyDataSetChanged()
            }
        }

        @JvmStatic
        @BindingAdapter("watchList")
        fun setWatchList(recyclerView: FastScrollRecyclerView, list: ObservableArrayList<ExoMediaItem>) {
            // The ?. calls make a missing adapter a no-op, and the same pattern holds in the
            // adapters below.
            val adapter = recyclerView.adapter as PlaylistAdapter?
            adapter?.setWatchList(list)
            adapter?.notifyDataSetChanged()
        }

        @JvmStatic
        @BindingAdapter("etcList")
        fun setEtcList(recyclerView: FastScrollRecyclerView, list: ObservableArrayList<DataItem.QnAData>) {
            val adapter = recyclerView.adapter as EtcListAdapter?
            adapter?.setEtcList(list)
            adapter?.notifyDataSetChanged()
        }

        @JvmStatic
        @BindingAdapter("maxSeek")
        fun setSeekBarMax(view: IndicatorSeekBar, max: Long) {
            // The Long is converted to Float, so exact integers above 2^24 round; 16,777,217
            // becomes 16,777,216.
            view.setMax(max.toFloat())
        }

        @JvmStatic
        @BindingAdapter("swipePosition")
        fun setSelectedPosition(recyclerView: FastScrollRecyclerView, index: Int) {
            // Each change in selection redraws every row through notifyDataSetChanged.
            val adapter = recyclerView.adapter as DownloadListAdapter?
            adapter?.setSelectedPosition(index)
            adapter?.notifyDataSetChanged()
        }

        @JvmStatic
        @BindingAdapter("swipe")
        fun setEditMode(recyclerView: FastScrollRecyclerView, editMode: Boolean) {
            val adapter = recyclerView.adapter as DownloadListAdapter?
            adapter?.setEditMode(editMode)
            adapter?.notifyDataSetChanged()
        }

        @JvmStatic
        @BindingAdapter("searchCounter")
        fun setSearchCount(recyclerView: FastScrollRecyclerView, count: Int) {
            val adapter = recyclerView.adapter as PlaylistAdapter?
            adapter?.setSearchCount(count)
            adapter?.notifyDataSetChanged()
        }

        @JvmStatic
        @BindingAdapter("progressData")
        fun setSeekBarProgress(view: IndicatorSeekBar, progress: Long) {
            view.setProgress(progress.toFloat())
        }

        @JvmStatic
        @BindingAdapter("selection")
        fun setAdapterSelection(recyclerView: FastScrollRecyclerView, index: Int) {
            val adapter = recyclerView.adapter as EtcListAdapter?
            adapter?.setSelection(index)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Setting value this way must happen on the main thread, as LiveData requires; returning the
     * same LiveData allows chained calls.
     */
    fun <T> MutableLiveData<T>.setLiveDataValue(value: T): MutableLiveData<T> {
        this.value = value
        return this
    }

    /**
     * A member extension needs AppHelper as its receiver, so this plain-function form lets callers
     * outside AppHelper's scope use it.
     */
    fun <T> setLiveValue(liveData: MutableLiveData<T>, value: T) = liveData.setLiveDataValue(value)

    /**
     * Returns the text before the first dot: movie.part1.mp4 gives movie. With no dot, indexOf
     * returns -1, substring throws and the result is empty; a leading dot also gives an empty
     * result.
     */
    fun getNameBeforeDot(data: String): String {
        return try {
            data.substring(0, data.indexOf("."))
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Returns everything from the first dot on, dot included: movie.part1.mp4 gives .part1.mp4.
     * With no dot, substring(-1) throws and the result is empty.
     */
    fun getExtension(data: String) =
        try {
            data.substring(data.indexOf("."))
        } catch (e: Exception) {
            ""
        }

    // for google locale is Locale. Getting via resources.configuration.locales.get(0)

    fun getLocaleLanguage(resources: Resources) = ConfigurationCompat.getLocales(resources.configuration).let {
        // Falls back to ko when the locale list is empty or its first entry is null.
        if (it.size() > 0) it.get(0)?.language ?: "ko" else "ko"
    }

    val languageSelect: String
        get() {
            // getString returns the ko default when nothing is stored, so the device language is
            // used only when null is read back.
            val languageSelect = AppHelper.preferences.getString("languageSelect", "ko")
            return if (languageSelect == null) Locale.getDefault().language else languageSelect
        }

    /**
     * An overrideSettings forcedPlayer of 1 returns 3, and 2 returns 4, ignoring the stored
     * choice. Any other forced value falls through to the preference, default 1. The setter still
     * stores values while an override masks them.
     */
    var playerMethod: Int
        set(value) = AppHelper.preferences.edit().putInt("playerMethod", value).apply()
        get() {
            overrideSettings?.forcedPlayer?.let {
                if (it == 1) return 3
                if (it == 2) return 4
            }
            return AppHelper.preferences.getInt("playerMethod", 1)
        }

    var isFixScreen: Boolean
        set(value) = AppHelper.preferences.edit().putBoolean("fixScreen", value).apply()
        get() {
            // Override code 1 forces true, 2 forces false, and anything else defers to the stored
            // preference; isAutoPip, isAutoRefresh and isNextMovie follow the same rule.
            overrideSettings?.forcedFixScreen?.let {
                if (it == 1) return true
                if (it == 2) return false
            }
            return AppHelper.preferences.getBoolean("fixScreen", false)
        }

    var isAutoPip: Boolean
        set(value) = AppHelper.preferences.edit().putBoolean("autoPip", value).apply()
        get() {
            overrideSettings?.forcedAutoPip?.let {
                if (it == 1) return true
                if (it == 2) return false
            }
            return AppHelper.preferences.getBoolean("autoPip", true)
        }

    var isAutoRefresh: Boolean
        set(value) = AppHelper.preferences.edit().putBoolean("autoRefresh", value).apply()
        get() {
            overrideSettings?.forcedPageRefresh?.let {
                if (it == 1) return true
                if (it == 2) return false
            }
            return AppHelper.preferences.getBoolean("autoRefresh", true)
        }

    var showBatterySaver: Int
        set(value) = AppHelper.preferences.edit().putInt("showBatterySaver", value).apply()
        get() {
            val settings = overrideSettings
            // Here the override is a boolean: when settings are present and useBatterySaverAlert
            // is false, the getter returns 1; otherwise it returns the stored value, default 0.
            if (settings != null && !settings.useBatterySaverAlert) return 1
            return AppHelper.preferences.getInt("showBatterySaver", 0)
        }

    /**
     * Setters in these plain preference properties use apply(), which updates the in-memory value
     * at once and writes to disk in the background.
     */
    var appExecuteCount: Int
        set(value) = AppHelper.preferences.edit().putInt("appExecuteCount", value).apply()
        get() = AppHelper.preferences.getInt("appExecuteCount", 0)

    var appExecuteCountStandard: Int
        set(value) = AppHelper.preferences.edit().putInt("appExecuteCountStandard", value).apply()
        get() = AppHelper.preferences.getInt("appExecuteCountStandard", 30)

    var isChargeShopNative: Boolean
        set(value) = AppHelper.preferences.edit().putBoolean("chargeShopNative", value).apply()
        get() = AppHelper.preferences.getBoolean("chargeShopNative", true)

    var isChargeShopReady: Boolean
        set(value) = AppHelper.preferences.edit().putBoolean("isChargeShopReady", value).apply()
        get() = AppHelper.preferences.getBoolean("isChargeShopReady", false)

    var currentBright: Float
        set(value) = AppHelper.preferences.edit().putFloat("currentBright", value).apply()
        get() = AppHelper.preferences.getFloat("currentBright", -1.0F)

    var defaultBright: Float
        set(value) = AppHelper.preferences.edit().putFloat("defaultBright", value).apply()
        get() = AppHelper.preferences.getFloat("defaultBright", -1.0F)

    var hideTime: Long
        set(value) = AppHelper.preferences.edit().putLong("hideTime", value).apply()
        get() = AppHelper.preferences.getLong("hideTime", 5000L)

    var isPushAlert: Boolean
        set(value) = AppHelper.preferences.edit().putBoolean("pushAlert", value).apply()
        get() = AppHelper.preferences.getBoolean("pushAlert", true)

    var isShowDownloadHelp: Boolean
        set(value) = AppHelper.preferences.edit().putBoolean("showDownloadHelp", value).apply()
        get() = AppHelper.preferences.getBoolean("showDownloadHelp", true)

    var isShowReviewDialog: Boolean
        set(value) = AppHelper.preferences.edit().putBoolean("showReviewDialog", value).apply()
        get() = AppHelper.preferences.getBoolean("showReviewDialog", true)

    var isShowVideoHelp: Boolean
        set(value) = AppHelper.preferences.edit().putBoolean("showVideoHelp", value).apply()
        get() = AppHelper.preferences.getBoolean("showVideoHelp", true)

    var sortList: Int
        set(value) = AppHelper.preferences.edit().putInt("sortList", value).apply()
        get() = AppHelper.preferences.getInt("sortList", 1)

    var subtitleTextSize: Float
        set(value) = AppHelper.preferences.edit().putFloat("subtitleTextSize", value).apply()
        get() = AppHelper.preferences.getFloat("subtitleTextSize", 0.057F)

    var userNo: Int
        set(value) = AppHelper.preferences.edit().putInt("userNo", value).apply()
        get() = AppHelper.preferences.getInt("userNo", -1)

    /**
     * A static slot for a WebView file chooser callback, kept with fileChooserParams so both
     * outlive the call that received them.
     */
    var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    /**
     * MainActivity assigns the overrides from the server settings. While null, every getter uses the stored
     * preference.
     */
    var overrideSettings: DataItem.DefaultSetting? = null

    var fileChooserParams: WebChromeClient.FileChooserParams? = null

    var isNextMovie: Boolean
        set(value) = AppHelper.preferences.edit().putBoolean("nextMovie", value).apply()
        get() {
            overrideSettings?.forcedNextMovie?.let {
                if (it == 1) return true
                if (it == 2) return false
            }
            return AppHelper.preferences.getBoolean("nextMovie", true)
        }

    /**
     * Reduces the activity's requested orientation to either SCREEN_ORIENTATION_LANDSCAPE or
     * SCREEN_ORIENTATION_PORTRAIT. Unspecified, sensor and all other requests count as portrait.
     */
    fun getDeviceOrientation(activity: Activity) =
            when (activity.requestedOrientation) {
                // All four landscape request variants collapse into plain landscape.
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE -> {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }

                // For user-chosen orientation the current display rotation decides, so ROTATION_90
                // or ROTATION_270 gives landscape.
                ActivityInfo.SCREEN_ORIENTATION_USER,
                ActivityInfo.SCREEN_ORIENTATION_FULL_USER -> {
                    val rotation = if (AppHelper.isSdkAtLeast(Build.VERSION_CODES.R))
                        // On API 30+ the activity's display can be null, which counts as
                        // ROTATION_0 and therefore portrait.
                        activity.display?.rotation ?: Surface.ROTATION_0 else {
                        @Suppress("DEPRECATION")
                        activity.windowManager.defaultDisplay.rotation
                    }

                    // natural or upside-down rotation counts as portrait
                    if (rotation == Surface.ROTATION_0
                        || rotation == Surface.ROTATION_180
                    ) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

}
