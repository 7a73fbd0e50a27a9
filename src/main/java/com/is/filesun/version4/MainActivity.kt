package com.`is`.filesun.version4

import android.Manifest
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.webkit.WebChromeClient
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.gson.JsonObject
import com.`is`.filesun.custom.FileSunWebView
import app.database.DataItem.DefaultSetting
import app.database.DataItem.InAppPurchaseData
import app.database.AppHelper
import app.database.MediaItem
import app.binding.MainNavigationBinding
import app.dialog.CustomDialogFragment
import app.dialog.DownloadSelectDialogFragment
import answer.AnswerFragment
import answer.ChargeFragment
import answer.DownloadListFragment
import answer.ExoVideoFragment
import answer.SettingsFragment
import answer.WebFragmentFactory
import answer.WebViewFragment
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.DialogCallback
import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import util.BatterySaverHelper
import app.billing.DownloadHelper
import app.billing.FileSunNetworkManager
import app.billing.InAppBillingManager
import util.LanguageContextWrapper
import app.billing.ParsingManager
import player.subtitle.PlayerViewModel

/**
 * Implements DialogCallback so the dialogs shown here report back through onDialogResult, and
 * PurchasesUpdatedListener because the activity itself is passed as the listener when the
 * BillingClient is built in initActivity.
 */
class MainActivity : FragmentActivity(), DialogCallback, PurchasesUpdatedListener {

    /**
     * Set by initActivity and cleared in onDestroy; code that runs later, such as the
     * "changeSystemUI" broadcast branch, must handle null.
     */
    internal var binding: MainNavigationBinding? = null
    /**
     * Assigned in onCreate and used only to register and unregister networkCallback in onResume
     * and onPause; set back to null in onDestroy.
     */
    private var connectivityManager: ConnectivityManager? = null

    /**
     * Activity-scoped, so it survives configuration changes; its title field is the navigation
     * state every branch below reads.
     */
    private val mainViewModel: PlayerViewModel by viewModels()
    /**
     * Lazy, so the audio service is fetched only on the first volume key press that reaches
     * onKeyDown.
     */
    private val audioManager: AudioManager by lazy {
        getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * One instance for the whole activity: the object unregistered in onPause must be the same one
     * registered in onResume, or the unregister call would not match.
     */
    private val networkCallback = NetworkStateCallback()

    /**
     * Wraps the base context with the language stored in AppHelper.languageSelect; if reading or
     * wrapping throws, the unwrapped context is attached instead, so super.attachBaseContext runs
     * exactly once on either path.
     */
    override fun attachBaseContext(base: Context) {
        try {
            val language = AppHelper.languageSelect
            super.attachBaseContext(LanguageContextWrapper.wrap(base, language))
        } catch (e: Exception) {
            super.attachBaseContext(base)
        }
    }

    /**
     * A nested class rather than inner, so it holds no reference to the activity; it only writes
     * the two connectivity flags into the AppHelper singleton.
     */
    private class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            val helper = AppHelper
            helper.isNetworkStable = true
            helper.isNetworkConnected = true
        }

        /**
         * Losing a network is the only event here that also shows a toast; onUnavailable clears
         * the same flags silently.
         */
        override fun onLost(network: Network) {
            val helper = AppHelper
            helper.isNetworkStable = false
            helper.isNetworkConnected = false
            helper.showToast("네트워크 연결이 끊어졌습니다. 연결을 확인해주세요.")
        }

        override fun onUnavailable() {
            val helper = AppHelper
            helper.isNetworkStable = false
            helper.isNetworkConnected = false
        }
    }

    // region Activity Result Launchers
    private val splashLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // This handles the result from SplashActivity. A RESULT_OK result shows a toast
                // about the media read permission and finishes the activity; any other result code
                // continues into normal startup below.
                AppHelper.showToast("하늘디스크 앱 이용을 위해 미디어 읽기 권한이 필요합니다.")
                finish()
            }
            else {
                // The launch intent's openUrl is pushed only when the main fragment opened without
                // an exception; if there is no openUrl, loadUrl is left unset on this path.
                if (openFragment("frag_main")) intent.getStringExtra("openUrl")?.let { mainViewModel.loadUrl.value = it }
                AppHelper.run {
                    if (this.isShowReviewDialog) {
                        // Each completed splash adds one run. Example: with
                        // appExecuteCountStandard at 5 and appExecuteCount at 4, this makes 5 and
                        // the review dialog is shown; return@run then skips the settings fetch and
                        // the battery prompt for this launch only.
                        this.appExecuteCount = this.appExecuteCount + 1
                        if (this.appExecuteCount >= this.appExecuteCountStandard) {
                            val dialog = CustomDialogFragment.newInstance(this@MainActivity)
                            val info = CustomDialogFragment.DialogInfo().apply {
                                layoutStyle = 2
                                positiveText = "좋아요!"
                                negativeText = "다음에요"
                                dialogHeight = 300f
                                message = "리뷰를 남겨주시면, 개발자에게 큰 힘이 됩니다!\n\n(좋아요!를 누르시면, 하늘디스크 플레이스토어로 이동합니다)"
                                messageScale = 40f
                                cancelable = false
                                title = "알림"
                            }
                            // The tag "frag_review" is what onDialogResult matches to handle the
                            // user's answer.
                            dialog.show("frag_review", supportFragmentManager, info)
                            return@run
                        }
                    }

                    // A standalone scope not tied to the lifecycle; it only builds the call,
                    // because enqueue already runs the request asynchronously, and Retrofit on
                    // Android delivers enqueue callbacks on the main thread by default, which lets
                    // onResponse assign LiveData.value directly.
                    CoroutineScope(Dispatchers.IO).launch {
                        val client = FileSunNetworkManager.createService()
                        val call = client.getSettingLists()
                        call.enqueue(object : Callback<DefaultSetting> {
                            override fun onResponse(
                                call: Call<DefaultSetting>,
                                response: Response<DefaultSetting>
                            ) {
                                if (response.isSuccessful) {
                                    // A successful response replaces the stored settings with the
                                    // body, which can be null if the body is absent.
                                    AppHelper.overrideSettings = response.body()
                                    mainViewModel.appVer.value = response.body()?.appVer
                                }
                            }

                            override fun onFailure(call: Call<DefaultSetting>, t: Throwable) {
                                // A failure is only logged, so AppHelper keeps whatever
                                // overrideSettings it held before.
                                Log.d("FS", "Failed Conn")
                            }
                        })
                    }

                    // The battery prompt appears only when BatterySaverHelper can build an intent
                    // for this device and showBatterySaver is still 0; refusing sets it to 1 in
                    // onDialogResult, while accepting leaves it at 0.
                    if (BatterySaverHelper.createBatterySaverIntent(
                            this@MainActivity
                        ) != null && this.showBatterySaver == 0) {
                        val dialog = CustomDialogFragment.newInstance(this@MainActivity)
                        val info = CustomDialogFragment.DialogInfo().apply {
                            cancelable = false
                            title = "알림"
                            layoutStyle = 2
                            message = "파일 다운로드 유지를 위해\n배터리 최적화 기능에서\n하늘디스크를 제외합니다."
                            positiveText = "허용"
                            negativeText = "거부"
                            dialogHeight = 270f
                        }
                        dialog.show("frag_battery", supportFragmentManager, info)
                    }
                }
            }
        }

    // result of the web page file chooser
    private val fileChooserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), FileChooserResultCallback)

    /**
     * Receives the tree URI that the user picks after the "per_write" broadcast launches
     * ACTION_OPEN_DOCUMENT_TREE.
     */
    private val folderPickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val uri = result.data?.data
            val helper = AppHelper

            if (result.resultCode == RESULT_OK && uri != null) {
                val fullPath = uri.path
                // Uri.path is the decoded path, so a pick such as /tree/primary:Download/FileSun
                // passes this check, while /tree/primary:Download fails it and only shows the
                // wrong-folder toast.
                if (fullPath != null && fullPath.contains("Download/FileSun")) {
                    // A persistable grant keeps access after the app restarts; the flags requested
                    // here have to be among those the picker granted.
                    contentResolver.takePersistableUriPermission(uri, (Intent.FLAG_GRANT_READ_URI_PERMISSION
                            or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))

                    // The action that needed the permission is not repeated automatically; the
                    // toast asks the user to try it again.
                    helper.showToast("권한 부여가 완료되었습니다. 작업을 다시 시도해주세요.")
                } else {
                    helper.showToast("폴더가 올바르지 않습니다. 하늘디스크 폴더의 권한을 허용해주세요.")
                }
            } else helper.showToast("컨텐츠 이용을 위해 하늘디스크 폴더의 접근 권한이 필요합니다.")
        }

    /**
     * The result is ignored; this launcher exists only to open the battery optimisation screen
     * from the "frag_battery" dialog.
     */
    private val batteryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    /**
     * An anonymous object inside the activity, so every branch can use mainViewModel, the
     * launchers and openFragment directly; the actions it handles must match the IntentFilter
     * built in onStart.
     */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            if (ctx == null || intent == null) return

            when (intent.action) {
                "per_write" -> AppHelper.run {
                    showToast("하늘디스크 폴더의 접근 권한이 필요합니다.")
                    // On API 29 and above, the initial folder is built from the primary volume's
                    // tree intent by replacing "/root/" with "/document/" and appending the
                    // URL-encoded ":Download/FileSun". For example, a URI ending in /root/primary
                    // becomes one ending in /document/primary%3ADownload%2FFileSun.
                    if (this.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                        val manager = ctx.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                        // This local intent shadows the broadcast intent parameter for the rest of
                        // this branch.
                        val intent = manager.primaryStorageVolume.createOpenDocumentTreeIntent()
                        val uri = intent.getParcelableExtra<Uri>(DocumentsContract.EXTRA_INITIAL_URI)
                        val findUri = uri.toString().replace("/root/", "/document/") + "%3ADownload%2FFileSun"
                        val newUri = Uri.parse(findUri)
                        val permissionIntent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
                            putExtra(DocumentsContract.EXTRA_INITIAL_URI, newUri)
                            flags = (Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
                        }
                        folderPickerLauncher.launch(permissionIntent)
                    } else {
                        // Below API 29 the legacy WRITE_EXTERNAL_STORAGE runtime permission is
                        // requested instead, with request code 1.
                        ActivityCompat.requestPermissions(
                            this@MainActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1
                        )
                    }
                }
                Intent.ACTION_HEADSET_PLUG -> {
                    // The platform headset broadcast reports state 0 for unplugged, so unplugging
                    // pauses playback; a broadcast without the extra also defaults to 0 and
                    // pauses.
                    if (intent.getIntExtra("state", 0) == 0) {
                        mainViewModel.pauseRequested.value = true
                    }
                }

                "fileUpload" -> AppHelper.run {
                    // The file chooser parameters kept in AppHelper are reused to build the picker
                    // intent, restricted here to images and multiple selection; the result goes to
                    // FileChooserResultCallback. If no parameters are stored, the broadcast does
                    // nothing.
                    fileChooserParams?.also { params ->
                        params.createIntent()?.also {
                            it.setType("image/*")
                            it.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                            fileChooserLauncher.launch(it)
                        }
                    }
                }

                "playerRemove" -> {
                    // Returns to the tag recorded in previousFragment when the video fragment was
                    // opened, or to the main page if none was recorded.
                    openFragment(mainViewModel.previousFragment ?: "frag_main")
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
                }

                "storageRefresh" -> {
                    mainViewModel.storageRefresh.value = true
                }

                "menuVisible" -> {
                    // A missing extra counts as visible, because the default is true.
                    mainViewModel.controlsVisible.value =
                        intent.getBooleanExtra("bottomVisible", true)
                }

                "requestInAppPurchase" -> {
                    // The purchase is not started here; it is handed to the command LiveData,
                    // whose observer in initActivity starts the billing flow.
                    val data: InAppPurchaseData? = intent.getParcelableExtra("extra_in_app_purchase")
                    if (data == null) {
                        AppHelper.showToast("데이터가 올바르지 않습니다. 다시 시도해주세요.")
                        // This return leaves onReceive entirely.
                        return
                    }

                    mainViewModel.command.value = data
                }

                "changeSystemUI" -> {
                    AppHelper.also {
                        // After onDestroy has cleared binding, this returns from onReceive without
                        // touching the window.
                        val root = binding?.root ?: return
                        it.applyWindowInsets(this@MainActivity.window, root, true, true)
                        this@MainActivity.window.navigationBarColor = Color.BLACK
                        this@MainActivity.window.statusBarColor = Color.BLACK
                        this@MainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
                    }
                }

                "clearWebView" -> {
                    mainViewModel.clearWebView.value = true
                    AppHelper.showToast("쿠키 삭제를 완료하였습니다.")
                }

                "videoPlay" -> {
                    val paths = intent.getParcelableArrayListExtra<MediaItem>("datas")
                    if (paths.isNullOrEmpty()) return

                    // executePendingTransactions forces the queued add to run now, so
                    // findVideoFragment can see the new fragment; without it the add would still
                    // be pending and the lookup would return null. Tracks are appended here,
                    // unlike requestFullDownload, which clears them first.
                    if (openFragment("frag_video")) {
                        mainViewModel.tracks.addAll(paths)
                        supportFragmentManager.executePendingTransactions()
                        val exFragment = findVideoFragment()
                        exFragment?.receiveMedia(paths)
                    }
                }

                "openFAQFragment" -> {
                    openFragment("frag_faq")
                }

                "openSettingsFragment" -> {
                    openFragment("frag_settings")
                }
            }
        }
    }

    /**
     * Runs on the main looper: what 1 opens the fragment whose tag is in obj, and what 2 resets
     * the orientation. Returning false also lets the Handler's own handleMessage run afterwards.
     */
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        if (msg.what == 1) {
            openFragment(msg.obj as String)
        } else if (msg.what == 2) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }

        false
    })
    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must come before any content is set, and the fragment factory must
        // be installed before super.onCreate so fragments restored from saved state are created
        // through WebFragmentFactory.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportFragmentManager.fragmentFactory = WebFragmentFactory()
        window.navigationBarColor = Color.BLACK
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)

        // Creating the folder runs off the main thread; the returned Boolean is discarded.
        lifecycleScope.launch(Dispatchers.Default) {
            createDownloadFolder(this@MainActivity)
        }

        AppHelper.also { helper ->
            helper.getCastContext(this)
            helper.logEventAsync(1000)
            // The stored fixed-screen preference locks portrait; otherwise the user's rotation
            // setting applies.
            requestedOrientation =
                if (helper.isFixScreen) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else ActivityInfo.SCREEN_ORIENTATION_USER
        }

        connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // entry point
        initActivity(this.intent)
    }

    /**
     * super runs first, then the references are dropped; after this, the receiver's
     * "changeSystemUI" branch finds binding null and returns.
     */
    override fun onDestroy() {
        super.onDestroy()
        connectivityManager = null
        this.binding = null
    }

    override fun onBackPressed() {
        // Back handling is chosen by the tag openFragment last stored in title; any tag not listed
        // falls through to the default behaviour.
        when (mainViewModel.title.value) {
            "frag_main" -> {
                // On the main page the back press is forwarded to the web fragment through a
                // LiveData flag, and the activity does not finish here.
                mainViewModel.webBackPressed.value = true
            }

            "frag_video" -> {
                mainViewModel.playerBackPressed.value = true
            }

            "frag_storage" -> {
                // On the storage page the first back press leaves editor mode. Otherwise, if
                // editTextIdx is already -1 nothing happens; if it is not, it is reset to -1. So
                // back presses from this page never switch fragments through this method.
                val storageFragment = findStorageFragment()
                if (storageFragment != null && storageFragment.isEditorMode) {
                    val adapterFragment = findStorageFragment()
                    adapterFragment?.isEditorMode = false
                } else {
                    val downloadFragment = findStorageFragment()
                    if (downloadFragment != null && downloadFragment.editTextIdx == -1) return
                    val storageRef = findStorageFragment()
                    storageRef?.editTextIdx = -1
                }
            }

            "frag_settings" -> {
                // Settings and charge both go back to the main page, while FAQ goes back to
                // settings.
                openFragment("frag_main")
            }

            "frag_charge" -> {
                openFragment("frag_main")
            }

            "frag_faq" -> {
                openFragment("frag_settings")
            }

            else -> super.onBackPressed()
        }
    }

    /**
     * Volume keys are intercepted whenever a fragment tagged "frag_video" exists, even if another
     * fragment is on top. Any other key goes to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val exFragment = findVideoFragment()

        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                if (exFragment != null) {
                    // FLAG_REMOVE_SOUND_AND_VIBRATE suppresses the click and vibration, and
                    // because FLAG_SHOW_UI is not passed, the system volume panel is not shown;
                    // the player's own overlay is fed instead.
                    audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                    )

                    exFragment.playerViewModel.apply {
                        val streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                        // The level is clamped to 0..15 and labelled as a percentage of 15.
                        // Example: stream volume 7 gives 7 / 15 * 100 = 46.67, truncated to "46%";
                        // 15 or more shows "MAX" and 0 shows "MUTE".
                        volume.value = if (streamVolume >= 15) 15 else if (streamVolume <= 0) 0 else streamVolume
                        label.value = if (streamVolume >= 15) "MAX"
                        else if (streamVolume > 0) ((streamVolume.toFloat() / 15 * 100).toInt()).toString() + "%"
                        else "MUTE"
                        repeatCount.value = 3
                        isReady.value = true
                    }

                    // Asks the fragment to handle message 1 after 1000 ms; returning true consumes
                    // the key so the activity does not pass it on.
                    exFragment.sendMessageDelayed(1, 1000)
                    return true
                }
                // With no video fragment the key is reported as unhandled without calling super.
                return false
            }

            KeyEvent.KEYCODE_VOLUME_UP -> {
                if (exFragment != null) {
                    audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                    )

                    exFragment.playerViewModel.apply {
                        val streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                        volume.value = if (streamVolume >= 15) 15 else if (streamVolume <= 0) 0 else streamVolume
                        label.value = if (streamVolume >= 15) "MAX"
                        else if (streamVolume > 0) ((streamVolume.toFloat() / 15 * 100).toInt()).toString() + "%"
                        else "MUTE"
                        repeatCount.value = 3
                        isReady.value = true
                    }

                    exFragment.sendMessageDelayed(1, 1000)
                    return true
                }
                return false
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Extras are checked in priority order: fragmentOpen, then openUrl, then data. setIntent is
     * not called, so getIntent still returns the launch intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val fragmentName = intent?.getStringExtra("fragmentOpen")
        val openUrl = intent?.getStringExtra("openUrl")
        // The "data" extra must be absent or a WebFullData; any other MediaItem subtype makes this
        // cast throw.
        val data = intent?.getParcelableExtra<MediaItem>("data") as MediaItem.WebFullData?

        if (fragmentName != null) {
            // The fragment switch is posted to handler with a 500 ms delay, the same path
            // initActivity uses for fragmentOpen.
            val message = Message()
            message.what = 1
            message.obj = fragmentName
            handler.sendMessageDelayed(message, 500)
        } else if (openUrl != null) {
            if (openFragment("frag_main")) mainViewModel.loadUrl.value = openUrl
        } else if (data != null) {
            requestFullDownload(data.mode, data.category, data.boardIdx, data.fileList, data.userNo)
        }
    }

    /**
     * Checks run before any request is made: download modes need folder write permission, and the
     * external player (playerMethod 2) cannot do h_streaming at all.
     */
    private fun requestFullDownload(mode: String, category: Int, idx: Long, files: String, user: String) {
        val fileIndexes = ArrayList<MediaItem>()
        if (mode.contains("download") && !AppHelper.ensureWritePermission(this)) {
            AppHelper.showToast("하늘디스크 폴더의 접근 권한이 필요합니다.")
            return
        }
        if (AppHelper.playerMethod == 2 && mode.startsWith("h_streaming")) {
            AppHelper.showToast("초고화질 바로보기는 하늘디스크 플레이어에서만 지원하는 기능입니다.")
            return
        }

        // "^^^^" separates several file indexes, for example "12^^^^34" becomes 12 and 34.
        // Multi-file streaming is refused when playerMethod is 2.
        if (files.contains("^^^^")) {
            if (AppHelper.playerMethod == 2 && (mode == "n_streaming" || mode == "h_streaming")) {
                AppHelper.showToast("전체 바로보기는 하늘디스크 플레이어에서만 지원하는 기능입니다.")
                return
            }
            files.split("^^^^").forEach { fixed ->
                fileIndexes.add(MediaItem.WebData(mode, category, idx, fixed.toLong(), user))
            }
        } else {
            fileIndexes.add(MediaItem.WebData(mode, category, idx, files.toLong(), user))
        }
        // With the built-in player (playerMethod 1), streaming requires the video fragment to open
        // first. If it cannot, a leftover "frag_video" is removed on the main thread with
        // commitAllowingStateLoss, and no request is sent.
        if (mode.contains("streaming") && AppHelper.playerMethod == 1 && !openFragment("frag_video")) {
            AppHelper.showToast("플레이어 초기화가 실패했습니다. 다시 시도해주세요.")
            try {
                lifecycleScope.launch(Dispatchers.Main) {
                    val transaction = supportFragmentManager.beginTransaction()
                    val videoFragment = findVideoFragment()
                    if (videoFragment != null) transaction.remove(videoFragment).commitAllowingStateLoss()
                }
            } catch (_: Exception) { }
            return
        }

        // The request runs synchronously on an IO coroutine; every toast and the final play or
        // download step hop to Main through child launches.
        lifecycleScope.launch(Dispatchers.IO) {
            mainViewModel.tracks.clear()
            FileSunWebView.setLoadingInProgress(false)
            val client = FileSunNetworkManager.createService()
            val call = client.getContentLists(mode, category, idx, files, user)
            // Only IOException is caught here and turned into a toast; a non-2xx response shows
            // the same toast one branch below.
            val response = try {
                call.execute()
            } catch (e: IOException) {
                launch(Dispatchers.Main) { AppHelper.showToast("네트워크 상태가 불안정합니다. 연결을 확인해주세요.") }
                return@launch
            }
            when {
                !response.isSuccessful -> launch(Dispatchers.Main) { AppHelper.showToast("네트워크 상태가 불안정합니다. 연결을 확인해주세요.") }
                else -> {
                    // The body must contain result, message and filelist, or the API error toast
                    // (1-3001200) is shown.
                    val body = response.body() as JsonObject?
                    if (body != null && body.has("result") && body.has("message") && body.has("filelist")) {
                        when {
                            // A true result means the server sent a notice: its message is shown
                            // and nothing is played or downloaded. A false result continues to the
                            // file list.
                            body["result"].asBoolean -> {
                                val notice = body["message"].asString
                                launch(Dispatchers.Main) { NoticeToastWithFallback(notice) }
                            }

                            else -> {
                                // filelist must be a JSON object; if it is missing or has no
                                // entries, the empty-list toast is shown.
                                val fileList = body["filelist"] as JsonObject?
                                if (fileList == null || fileList.size() < 1) {
                                    launch(Dispatchers.Main) { AppHelper.showToast("리스트 데이터가 비어있습니다. 목록을 새로고침해주세요. (1-3001400)") }
                                } else {
                                    // The parser is chosen by mode prefix, "n_" or "h_"; any other
                                    // prefix produces an empty list and ends in the parsing-error
                                    // toast.
                                    val result = when {
                                        mode.startsWith("n_") -> ParsingManager.parseDownloadList(mode, fileList)
                                        mode.startsWith("h_") -> ParsingManager.parseHttpDownloadList(mode, fileList)
                                        else -> arrayListOf()
                                    }
                                    if (result.isEmpty()) launch(Dispatchers.Main) { AppHelper.showToast("파싱 과정 중 오류가 발생했습니다. 다시 시도해주세요.") }
                                    else {
                                        // Every parsed item gets a WebData with its own file
                                        // index: WebGenericData uses idx, WebGridData uses
                                        // fileIdx, and any other type gets -1.
                                        result.forEach { i ->
                                            val fileIdx = when (i) {
                                                is MediaItem.WebGenericData -> i.idx
                                                is MediaItem.WebGridData -> i.fileIdx
                                                else -> -1L
                                            }
                                            i.setWebData(MediaItem.WebData(mode, category, idx, fileIdx, user))
                                        }
                                        launch(Dispatchers.Main) {
                                            // Only these four exact modes act; for example
                                            // "h_streaming" plays through playFiles(true, ...),
                                            // and any other mode string ends silently.
                                            when (mode) {
                                                "n_streaming" -> playFiles(false, result)
                                                "h_streaming" -> playFiles(true, result)
                                                "n_download" -> dispatchFiles(false, result)
                                                "h_download" -> dispatchFiles(true, result)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        launch(Dispatchers.Main) { AppHelper.showToast("API 요청 중 문제가 발생했습니다. 문제가 지속되면 관리자에게 문의해주세요. (1-3001200)") }
                    }
                }
            }
        }
    }

    // region ViewModel/Internal Logic Junction
    private fun initActivity(intent: Intent) {
        // Content must be set before any openFragment call, because fragments are added into
        // R.id.layout_fragment inside this layout.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)

        val splashSkip = intent.getBooleanExtra("splashSkip", false)
        val fragmentOpen = intent.getStringExtra("fragmentOpen")
        val urlOpen = intent.getStringExtra("openUrl")

        // There are three entry paths: the splash screen (whose result handler opens the main
        // page), a fragment opened after a 500 ms delay, or the main page with openUrl or, failing
        // that, the base web URL.
        if (!splashSkip) splashLauncher.launch(Intent(this, SplashActivity::class.java))
        else if (fragmentOpen != null) {
            val msg = Message()
            msg.what = 1
            msg.obj = fragmentOpen
            handler.sendMessageDelayed(msg, 500)
        } else {
            if (openFragment("frag_main")) {
                mainViewModel.loadUrl.value = urlOpen ?: FileSunNetworkManager.webUrl
            }
        }

        // view
        binding?.apply {
            // Setting the lifecycle owner lets the layout's bindings follow the LiveData in
            // mainViewModel.
            lifecycleOwner = this@MainActivity
            setViewModel(mainViewModel)

            // event update data
            navigationBar.setOnItemSelected { index ->
                mainViewModel.isPlaying = true
                // Tab indexes 0 to 4 map to main page, my content, scrap, charge and settings;
                // openFragment's Boolean gates every loadUrl assignment.
                when (index) {
                    0 -> { // mainpage
                        if (openFragment("frag_main")) mainViewModel.loadUrl.value = FileSunNetworkManager.webUrl
                    }
                    1 -> { // download locate
                        AppHelper.run {
                            // The "frag_my_content" dialog is shown only with write permission;
                            // onDialogResult opens storage for button 1 and the disk page for
                            // button 2.
                            if (this.ensureWritePermission(this@MainActivity)) {
                                val dialog = CustomDialogFragment.newInstance(this@MainActivity)
                                val info = CustomDialogFragment.DialogInfo().apply {
                                    layoutStyle = 2
                                    title = "알림"
                                    message = "열람하실 목록을 선택해주세요"
                                    positiveText = "다운로드 목록"
                                    negativeText = "구매 자료"
                                    cancelable = true
                                }
                                dialog.show("frag_my_content", supportFragmentManager, info)
                            } else {
                                this.showToast("하늘디스크 폴더의 접근 권한이 필요합니다.")
                            }
                        }
                    }
                    2 -> { // scrap
                        if (openFragment("frag_main")) mainViewModel.loadUrl.value = FileSunNetworkManager.webUrl + "disk/?mode=scrap"
                    }
                    3 -> { // charge
                        AppHelper.run {
                            // A userNo of -1 is treated as logged out and sends the user to the
                            // login page instead of the shop.
                            if (this.userNo == -1) {
                                this.showToast("로그인이 필요합니다.")
                                if (openFragment("frag_main")) mainViewModel.loadUrl.value = FileSunNetworkManager.webUrl + "login.php"
                            } else {
                                if (this.isChargeShopReady) {
                                    // invokeOnCompletion runs its handler on whichever thread
                                    // completes the job, so both outcomes relaunch in
                                    // lifecycleScope before touching the UI. The shop opens only
                                    // after the server check passes and point items are loaded.
                                    FileSunNetworkManager.isServerAlive().invokeOnCompletion { t ->
                                        if (t?.localizedMessage != null) {
                                            lifecycleScope.launch {
                                                InitErrorNotifier().run()
                                            }
                                        } else {
                                            lifecycleScope.launch {
                                                if (InAppBillingManager.pointItems.isEmpty()) AppHelper.showToast("(CODE -115) 오류가 발생했습니다. 앱 재시작이 필요합니다.")
                                                else {
                                                    if (!this@run.isChargeShopNative) {
                                                        // When the shop is not native, the "ko" locale loads
                                                        // pay/index.php in the web view and every other
                                                        // language opens ChargeFragment. A native shop
                                                        // always opens ChargeFragment.
                                                        when (this@run.getLocaleLanguage(this@MainActivity.resources)) {
                                                            "ko" -> { // domestic
                                                                if (openFragment("frag_main")) mainViewModel.loadUrl.value =
                                                                    FileSunNetworkManager.webUrl + "pay/index.php"
                                                            }

                                                            else -> { // global
                                                                openFragment("frag_charge")
                                                            }
                                                        }
                                                    } else {
                                                        openFragment("frag_charge")
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    this.showToast("충전샵 점검 중입니다.")
                                }
                            }
                        }
                    }
                    4 -> { // settings
                        openFragment("frag_settings")
                    }
                }
            }

            // event reset data
            navigationBar.setOnItemReselected { index ->
                mainViewModel.isPlaying = true
                // Reselecting the current tab repeats the same action as selecting it, for example
                // reloading the main page; the only difference is InitErrorNotifierRetry on a
                // failed server check.
                when (index) {
                    0 -> { // mainpage
                        if (openFragment("frag_main")) mainViewModel.loadUrl.value = FileSunNetworkManager.webUrl
                    }
                    1 -> { // download locate
                        AppHelper.run {
                            if (this.ensureWritePermission(this@MainActivity)) {
                                val dialog = CustomDialogFragment.newInstance(this@MainActivity)
                                val info = CustomDialogFragment.DialogInfo().apply {
                                    layoutStyle = 2
                                    title = "알림"
                                    message = "열람하실 목록을 선택해주세요"
                                    positiveText = "다운로드 목록"
                                    negativeText = "구매 자료"
                                    cancelable = true
                                }
                                dialog.show("frag_my_content", supportFragmentManager, info)
                            } else {
                                this.showToast("하늘디스크 폴더의 접근 권한이 필요합니다.")
                            }
                        }
                    }
                    2 -> { // scrap
                        if (openFragment("frag_main")) mainViewModel.loadUrl.value = FileSunNetworkManager.webUrl + "disk/?mode=scrap"
                    }
                    3 -> { // charge
                        AppHelper.run {
                            if (this.userNo == -1) {
                                this.showToast("로그인이 필요합니다.")
                                if (openFragment("frag_main")) mainViewModel.loadUrl.value = FileSunNetworkManager.webUrl + "login.php"
                            } else {
                                if (this.isChargeShopReady) {
                                    FileSunNetworkManager.isServerAlive().invokeOnCompletion { t ->
                                        if (t?.localizedMessage != null) {
                                            lifecycleScope.launch {
                                                InitErrorNotifierRetry().run()
                                            }
                                        } else {
                                            lifecycleScope.launch {
                                                if (InAppBillingManager.pointItems.isEmpty()) AppHelper.showToast("(CODE -115) 오류가 발생했습니다. 앱 재시작이 필요합니다.")
                                                else {
                                                    if (!this@run.isChargeShopNative) {
                                                        when (this@run.getLocaleLanguage(this@MainActivity.resources)) {
                                                            "ko" -> { // domestic
                                                                if (openFragment("frag_main")) mainViewModel.loadUrl.value =
                                                                    FileSunNetworkManager.webUrl + "pay/index.php"
                                                            }

                                                            else -> { // global
                                                                openFragment("frag_charge")
                                                            }
                                                        }
                                                    } else {
                                                        openFragment("frag_charge")
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    this.showToast("충전샵 점검 중입니다.")
                                }
                            }
                        }
                    }
                    4 -> { // settings
                        openFragment("frag_settings")
                    }
                }
            }

            // reset current state
            navigationBar.activeItem = 0
        }

        mainViewModel.currentUrl.observe(this, UrlBottomBarSync(mainViewModel, this))
        mainViewModel.title.observe(this, FragmentTabBarSync(mainViewModel, this))
        // Purchase requests arrive here from the "requestInAppPurchase" broadcast. isAutoPay
        // chooses a subscription or a one-time purchase. When the flow starts, payIdx is stored in
        // InAppBillingManager.state so onPurchasesUpdated can read it; when it fails, a notifier
        // runs on Main.
        mainViewModel.command.observe(this, Observer { notice ->
            if (notice != null) {
                lifecycleScope.launch(Dispatchers.IO) {
                    if (notice.isAutoPay) {
                        val flag = InAppBillingManager.purchaseSubs(
                            this@MainActivity,
                            notice.productId
                        )

                        if (flag) {
                            InAppBillingManager.state = notice.payIdx
                        } else {
                            // failed flow
                            launch(Dispatchers.Main) {
                                AdminInquiryNotifierAlt().run()
                            }
                        }
                    } else {
                        val flag = InAppBillingManager.purchaseInApp(
                            this@MainActivity,
                            notice.productId
                        )

                        if (flag) {
                            if (notice.isPoint) {
                                // Event 20 is logged for point products and event 21 for passes,
                                // each with the product id appended.
                                AppHelper.logEventAsync(20, "sun_in_app_purchase_try_point_${notice.productId}")
                            } else {
                                AppHelper.logEventAsync(21, "sun_in_app_purchase_try_pass_${notice.productId}")
                            }

                            InAppBillingManager.state = notice.payIdx
                        } else {
                            // failed flow
                            launch(Dispatchers.Main) {
                                AdminInquiryNotifier().run()
                            }
                        }
                    }
                }
            }
        })

        // The configuration is read on the main thread before the work moves to IO.
        val configuration = resources.configuration
        CoroutineScope(Dispatchers.IO).launch {
            ChargeShopInitTask(configuration).run(this)
        }

        // The billing library requires enablePendingPurchases before build; setListener(this)
        // routes every purchase update to onPurchasesUpdated.
        InAppBillingManager.initBillingClient(
            BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build()
        )
    }

    @Synchronized
    private fun createDownloadFolder(context: Context): Boolean {
        val helper = AppHelper
        val saveFolder = File(helper.downloadPath)

        return try {
            if (saveFolder.exists()) return true

            if (helper.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "Download/FileSun/")
                }
                val uri = context.contentResolver.insert(
                    MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL), values
                )
                uri != null
            } else {
                saveFolder.mkdirs()
            }
        } catch (ignored: Exception) {
            false
        }
    }

    /**
     * Returns false only when an exception is thrown or the video fragment is refused for lack of
     * permission. If the tag is already current, an empty transaction is committed and title is
     * set again. The commit is asynchronous, so title changes before the fragment is actually
     * attached.
     */
    private fun openFragment(fragmentName: String): Boolean {
        return try {
            supportFragmentManager.beginTransaction().also { transaction ->
                val current = supportFragmentManager.findFragmentByTag(mainViewModel.title.value)
                val target = supportFragmentManager.findFragmentByTag(fragmentName)

                if (current?.tag != fragmentName) {
                    // When both fragments exist, fragments are walked from the top down and
                    // removed until the target is reached, skipping Glide's manager fragment and
                    // never removing "frag_main". Example: main, settings, faq with target
                    // settings removes only faq; with target main it removes faq and settings.
                    if (current != null && target != null) {
                        // drop the fragments stacked above the target, always keeping the main page
                        val fragments = supportFragmentManager.fragments
                        for (i in fragments.lastIndex downTo 0) {
                            val tag = fragments[i].tag
                            if (tag == "com.bumptech.glide.manager") continue
                            else if (tag == fragmentName) break
                            else {
                                if (tag != "frag_main") {
                                    transaction.remove(fragments[i])
                                }
                            }
                        }
                    } else {
                        // When the target is not yet in the manager, a new instance is added on
                        // top with add rather than replace, so the fragments below stay attached.
                        // An unknown tag adds nothing, but title is still set.
                        when (fragmentName) {
                            "frag_main" -> transaction.add(
                                R.id.layout_fragment, WebViewFragment(), fragmentName
                            )

                            "frag_storage" -> transaction.add(
                                R.id.layout_fragment, DownloadListFragment(), fragmentName
                            )

                            "frag_video" -> {
                                if (AppHelper.ensureWritePermission(this@MainActivity)) {
                                    // Records the tag to return to when the "playerRemove"
                                    // broadcast arrives.
                                    mainViewModel.previousFragment = current?.tag
                                    transaction.add(
                                        R.id.layout_fragment, ExoVideoFragment(), fragmentName
                                    )
                                } else {
                                    AppHelper.showToast("하늘디스크 폴더의 접근 권한이 필요합니다.")
                                    // Returns before commit, so the transaction is discarded and
                                    // title keeps its old value.
                                    return false
                                }
                            }

                            "frag_charge" -> transaction.add(
                                R.id.layout_fragment, ChargeFragment(), fragmentName
                            )

                            "frag_settings" -> transaction.add(
                                R.id.layout_fragment, SettingsFragment(), fragmentName
                            )

                            "frag_faq" -> transaction.add(
                                R.id.layout_fragment, AnswerFragment(), fragmentName
                            )
                        }
                    }
                }
                transaction.commit()
                mainViewModel.title.value = fragmentName
            }
            true
        } catch (_: Exception) {
            false
        }
    }

    /**
     * h_download items go to startDownloadService and n_download items to enqueueDownloads;
     * onDialogResult makes the same split by item type.
     */
    private fun dispatchFiles(withDownload: Boolean, medias: ArrayList<MediaItem>) {
        if (withDownload) DownloadHelper.startDownloadService(this, medias)
        else DownloadHelper.enqueueDownloads(this, medias)
    }

    /**
     * For the built-in player (1), the analytics event is 8 for HTTP and 5 otherwise, and the
     * media is appended to tracks and passed to the video fragment opened earlier in
     * requestFullDownload. For the external player (2), only a single file is supported. Any other
     * playerMethod does nothing.
     */
    private fun playFiles(isHttp: Boolean, medias: ArrayList<MediaItem>) {
        AppHelper.run {
            when (this.playerMethod) {
                1 -> { // built-in player
                    this.logEventAsync(if (isHttp) 8 else 5)

                    mainViewModel.tracks.addAll(medias)
                    val exFragment = findVideoFragment()
                    exFragment?.receiveMedia(medias)
                }

                2 -> { // third party player
                    if (medias.size == 1) {
                        val file: MediaItem.WebGenericData
                        try {
                            // The single item must be a WebGenericData; any other type throws, the
                            // exception is caught, and a toast is shown instead.
                            file = medias.firstOrNull() as MediaItem.WebGenericData
                        } catch (_: Exception) {
                            AppHelper.showToast("데이터 파싱 중 오류가 발생했습니다.")
                            return
                        }
                        // The downloadUrl is handed to any external app that accepts ACTION_VIEW
                        // for video/mp4.
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            setDataAndType(Uri.parse(file.downloadUrl), "video/mp4")
                        }
                        startActivity(intent)
                        this.logEventAsync(6)
                    } else {
                        this.showToast("전체 바로보기는 하늘디스크 플레이어에서만 지원하는 기능입니다.")
                    }
                }
            }
        }
    }
    // endregion

    // region Global Listeners
    override fun onDialogResult(dialog: DialogFragment, selectedItems: ArrayList<Pair<Boolean, MediaItem>>?) {
        // CustomDialogFragment results are routed by the tag they were shown with. Throughout this
        // method, selectedButton 1 takes the accepting path.
        if (dialog is CustomDialogFragment) {
            when (dialog.tag) {
                "frag_battery" -> {
                    if (dialog.selectedButton == 1) {
                        val intent = BatterySaverHelper.createBatterySaverIntent(this)
                        if (intent != null) batteryLauncher.launch(intent)
                    } else {
                        AppHelper.showBatterySaver = 1
                    }
                }
                "frag_review" -> {
                    AppHelper.run {
                        if (dialog.selectedButton == 1) {
                            try {
                                // The market scheme is tried first; if no app handles it, the
                                // exception is caught and the web store page is opened instead.
                                this@MainActivity.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW, Uri.parse("market://details?id=${this@MainActivity.packageName}")
                                    )
                                )
                            } catch (_: Exception) {
                                this@MainActivity.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${this@MainActivity.packageName}")
                                    )
                                )
                            }

                            // Accepting the review turns the prompt off for good. Either answer
                            // resets the count and raises the threshold by 30, for example from 10
                            // to 40 launches.
                            this.isShowReviewDialog = false
                            this.logEventAsync(16)
                        } else {
                            this.logEventAsync(17)
                        }

                        this.appExecuteCount = 0
                        this.appExecuteCountStandard = this.appExecuteCountStandard + 30
                    }
                }
                "frag_my_content" -> {
                    if (dialog.selectedButton == 1) {
                        openFragment("frag_storage")
                    }
                    else if (dialog.selectedButton == 2) {
                        if (openFragment("frag_main")) mainViewModel.loadUrl.value = FileSunNetworkManager.webUrl + "disk/"
                    }
                }
            }
        } else if (dialog is DownloadSelectDialogFragment) {
            // Only pairs marked selected are kept. The type of the first kept item decides the
            // route for the whole list: WebGenericData is enqueued and WebGridData goes to the
            // download service.
            when (dialog.selectedOption) {
                1 -> {
                    if (selectedItems.isNullOrEmpty()) {
                        AppHelper.showToast("데이터 파싱 중 오류가 발생했습니다. 다시 시도해주세요")
                    } else {
                        val targets = ArrayList<MediaItem>()
                        selectedItems.forEach { (selected, data) ->
                            if (selected) targets.add(data)
                        }
                        if (targets.isNotEmpty()) {
                            if (targets.firstOrNull() is MediaItem.WebGenericData) DownloadHelper.enqueueDownloads(this, targets)
                            else if (targets.firstOrNull() is MediaItem.WebGridData) DownloadHelper.startDownloadService(this, targets)
                        }
                    }
                }
            }
        }
    }

    /**
     * The payIdx stored by the command observer is read into pIndex before the reset at the end,
     * so each acknowledgment coroutine keeps its own copy. A purchase with empty original JSON is
     * only logged as event 22.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        val pIndex = InAppBillingManager.state

        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                purchases?.forEach { purchase ->
                    if (purchase.originalJson.isNotEmpty()) {
                        lifecycleScope.launch(Dispatchers.IO) {
                            PurchaseAcknowledgeCoroutine(purchase, this@MainActivity, pIndex)
                        }
                    } else {
                        AppHelper.logEventAsync(22)
                    }
                }
            }
            // A user cancel logs event 23. Any other code logs event 22 and appends the response
            // code to -107 in the toast, so code 6 shows as -1076.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                AppHelper.logEventAsync(23)
                AppHelper.showToast("(CODE -106) 결제가 취소되었습니다.")
            }
            else -> {
                AppHelper.logEventAsync(22)
                AppHelper.showToast("(CODE -107${result.responseCode}) 오류가 발생했습니다. 관리자에게 문의해주세요.")
            }
        }

        // The state is reset after every callback, whatever the outcome, so an update that arrives
        // without a new request sees 0.
        InAppBillingManager.state = 0
    }
    // endregion

    override fun onPause() {
        super.onPause()
        try {
            // Unregistering a callback that is not registered throws; the exception is swallowed,
            // so onPause never fails here.
            connectivityManager?.unregisterNetworkCallback(networkCallback)
        } catch (ignored: Exception) { }
    }

    override fun onResume() {
        super.onResume()
        // Cleared on every resume; it is set to true only in onUserLeaveHint while the video
        // fragment is current.
        mainViewModel.isCastReady = false
        try {
            // With several transport types in one request, a network with any of them matches.
            // Registering the same callback twice throws, so this must stay paired with the
            // unregister in onPause.
            connectivityManager?.registerNetworkCallback(
                (NetworkRequest.Builder().apply {
                    addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                }.build()), networkCallback
            )
        } catch (ignored: Exception) { }
    }

    override fun onStart() {
        super.onStart()
        // The receiver exists only while the activity is started, and RECEIVER_NOT_EXPORTED limits
        // it to broadcasts from this app. Each action added here needs a branch in actionReceiver.
        ContextCompat.registerReceiver(this, actionReceiver, (IntentFilter().apply {
            addAction("per_write")
            addAction(Intent.ACTION_HEADSET_PLUG)
            addAction("fileUpload")
            addAction("playerRemove")
            addAction("storageRefresh")
            addAction("menuVisible")
            addAction("requestInAppPurchase")
            addAction("changeSystemUI")
            addAction("clearWebView")
            addAction("videoPlay")
            addAction("openFAQFragment")
            addAction("openSettingsFragment")
        }), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onStop() {
        super.onStop()
        // Balances the registration in onStart; broadcasts sent while stopped are not received.
        unregisterReceiver(actionReceiver)
    }

    /**
     * These lookups return null if no fragment has that tag or if its add transaction is still
     * pending; a fragment of another class under the same tag would make the cast throw.
     */
    private fun findVideoFragment(): ExoVideoFragment? =
        supportFragmentManager.findFragmentByTag("frag_video")
            as ExoVideoFragment?

    private fun findStorageFragment(): DownloadListFragment? =
        supportFragmentManager.findFragmentByTag("frag_storage")
            as DownloadListFragment?

    override fun onUserLeaveHint() {
        // While the video fragment is current, leaving the app marks cast as ready and, when
        // auto-PiP is on and the API level is 26 or higher, switches the player to
        // picture-in-picture. super is called only when the video fragment is not current.
        if (mainViewModel.title.value == "frag_video") {
            mainViewModel.isCastReady = true
            if (AppHelper.isAutoPip && AppHelper.isSdkAtLeast(Build.VERSION_CODES.O)) {
                findVideoFragment()?.enterPipMode()
            }
        }
        else super.onUserLeaveHint()
    }
}
