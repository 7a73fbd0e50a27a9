// Test helper: the stand-in server (optionally on a copy of its data with one JSON field changed) and MainActivity
// launched as the launcher does, the splash answered "permission granted"; bottom bar taps and the main page's load.
package answer

import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.billing.FileSunNetworkManager
import app.billing.InAppBillingManager
import app.database.AppHelper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.`is`.filesun.version4.MainActivity
import com.`is`.filesun.version4.R
import me.ibrahimsn.lib.NiceBottomBar
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.server.Server
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration

class AppUnderTest(settings: (JsonObject) -> Unit = {}) : AutoCloseable {
    val server: Server
    private val data: Path = Files.createTempDirectory("stub-data")
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    init {
        // AppHelper and InAppBillingManager are objects: their in-memory state outlives a test in the same sandbox.
        AppHelper.overrideSettings = null
        AppHelper.setReady(true)
        AppHelper.isStreamingActive = false
        InAppBillingManager.ready = false
        InAppBillingManager.state = 0
        File(System.getProperty("stub.data")).copyRecursively(data.toFile())
        val file = data.resolve("settings.json")
        val json = JsonParser.parseString(Files.readString(file)).asJsonObject
        settings(json)
        Files.writeString(file, json.toString())
        server = Server.start(data, 0, 0)
        System.setProperty("filesun.server", server.baseUrl())
    }

    fun launch(): MainActivity {
        controller = MainPage.start(MainPage.launcherIntent())
        settle()
        while (shadowOf(activity).nextStartedActivity != null) { }
        return activity
    }

    /** Lets background work (server calls) finish and runs what it posted to the main thread, moving the clock on. */
    fun settle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(25)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Settles until cond holds (at most 20 s: the server and billing answer on other threads). */
    fun until(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!cond() && System.currentTimeMillis() < end) settle(100)
    }

    /** The text of the next toast the action leads to. */
    fun toastOf(action: () -> Unit): String? {
        val shown = ShadowToast.shownToastCount()
        action()
        until { ShadowToast.shownToastCount() > shown }
        return toast()
    }

    fun tapBar(index: Int) {
        activity.findViewById<NiceBottomBar>(R.id.navigation_bottom)!!.getChildAt(index).performClick()
        settle()
    }

    fun page(tag: String): Fragment? = activity.supportFragmentManager.findFragmentByTag(tag)

    fun webView(): WebView = page("frag_main")!!.requireView().findViewById(R.id.webview_main)!!

    /** The site's login cookie, then the main page's load finishing as the web view reports it. */
    fun logIn(session: String = "stub-session-1001") {
        CookieManager.getInstance().setCookie(FileSunNetworkManager.webUrl, "fs_login=$session")
        shadowOf(webView()).webViewClient.onPageFinished(webView(), FileSunNetworkManager.webUrl)
        settle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun requests(mode: String) = server.records().filter { it.get("mode")?.asString == mode }

    override fun close() {
        if (this::controller.isInitialized) controller.pause().stop().destroy()
        server.stop()
        data.toFile().deleteRecursively()
    }
}
