// The settings page as the user reaches it (MainActivity's bottom bar item 4): rows tapped, what the page shows and
// what the app stored read back, also after the page is made anew.
package answer

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Process
import android.webkit.CookieManager
import app.billing.FileSunNetworkManager
import app.database.AppHelper
import com.`is`.filesun.custom.SettingLayout
import com.`is`.filesun.version4.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    /**
     * A var so that a test needing a changed server response can close this default instance and
     * build a replacement from a JSON edit, as the first and fourth tests do, before launching.
     */
    private var app = AppUnderTest()

    /**
     * Runs after every test and closes whichever instance `app` holds by then, including a
     * replacement made inside the test.
     */
    @After
    fun close() = app.close()

    /**
     * Finds a row on the page tagged frag_settings. The two `!!` make a missing page or row fail
     * at once with a NullPointerException instead of failing later at an assertion.
     */
    private fun row(id: Int) = app.page("frag_settings")!!.requireView().findViewById<SettingLayout>(id)!!

    private fun switchOn(id: Int) = row(id).onOffSwitch.isChecked

    /**
     * Clicks the row, then settles for `ms` (300 by default), so the click's effects are in place
     * before the caller's assertions read them.
     */
    private fun tap(id: Int, ms: Long = 300) {
        row(id).performClick()
        app.settle(ms)
    }

    /** Back to the main page, then bar item 4 again: a new settings page. */
    private fun reopen() {
        app.activity.onBackPressed()
        app.settle(300)
        // Checking that the settings page is gone and the main page is visible shows that back
        // really removed the page. The next tapBar(4) then builds a fresh page whose rows must
        // read the stored values, not keep the old views' state.
        assertEquals(null, app.page("frag_settings"))
        assertTrue(app.page("frag_main")!!.isVisible)
        app.tapBar(4)
    }

    @Test
    fun rowsShowStoredValuesAndTheServersForcedValueWins() {
        app.close()
        // The server's "open" response is made to carry forcedAutoPip = 2 for this test only.
        app = AppUnderTest { it.getAsJsonObject("open").addProperty("forcedAutoPip", 2) }
        // Set before launch so that row 13 can be checked against a stored value the test chose.
        AppHelper.isNextMovie = false
        app.launch()
        app.tapBar(4)
        assertTrue(switchOn(R.id.setting_row_05))
        assertFalse(switchOn(R.id.setting_row_13))
        assertFalse(switchOn(R.id.setting_row_12))
        // Tapping row 12 and rebuilding the page must not turn it on. The in-memory flag stays off
        // too, while the stored preference reads true, either stored or absent given the default
        // true. The forced value decides what the page shows.
        tap(R.id.setting_row_12)
        reopen()
        assertFalse(switchOn(R.id.setting_row_12))
        assertFalse(AppHelper.isAutoPip)
        assertTrue(AppHelper.preferences.getBoolean("autoPip", true))
    }

    @Test
    fun switchAndRadioRowsTogglePersistAndReadBack() {
        app.launch()
        app.tapBar(4)
        val rows = intArrayOf(R.id.setting_row_05, R.id.setting_row_12, R.id.setting_row_13, R.id.setting_row_15,
            R.id.setting_row_16, R.id.setting_row_18, R.id.setting_row_20)
        // The starting states are captured first, so the test only needs each tap to flip its row,
        // whatever the defaults are.
        val before = rows.map { switchOn(it) }
        rows.forEach { tap(it, 100) }
        tap(R.id.setting_row_21)
        assertEquals(before.map { !it }, rows.map { switchOn(it) })
        // Expected flags after each of those rows has been flipped once.
        assertEquals(listOf(false, false, false, true, false, false),
            listOf(AppHelper.isPushAlert, AppHelper.isAutoPip, AppHelper.isNextMovie, AppHelper.isFixScreen, AppHelper.isReady(), AppHelper.isAutoRefresh))
        // With the fixed-screen flag true, the activity is expected to request sensor portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, app.activity.requestedOrientation)
        // Row 21 selects player method 2. Row 22, tapped at the end, selects method 1.
        assertEquals(2, AppHelper.playerMethod)
        reopen()
        assertEquals(before.map { !it }, rows.map { switchOn(it) })
        assertTrue(row(R.id.setting_row_21).radioButton.isChecked)
        assertFalse(row(R.id.setting_row_22).radioButton.isChecked)
        tap(R.id.setting_row_22)
        assertEquals(1, AppHelper.playerMethod)
    }

    @Test
    fun paymentCheckShowsItsResultAndRunsOnceAtATime() {
        app.launch()
        app.tapBar(4)
        // The first check runs with no login cookie and must end in the failure toast.
        assertEquals("로그인 상태를 불러오지 못했습니다. 로그인을 다시 해주세요.", app.toastOf { tap(R.id.setting_row_14) })
        CookieManager.getInstance().setCookie(FileSunNetworkManager.webUrl, "fs_login=stub-session-1001")
        // Clicked without settling, so the tap that follows lands while this check can still be
        // running. The count of init requests below pins how many runs actually reached the
        // server.
        row(R.id.setting_row_14).performClick()
        assertEquals("오류 검사가 완료되었습니다. 발견된 오류가 없습니다.", app.toastOf { tap(R.id.setting_row_14) })
        assertEquals(2, app.requests("init").size)
        // Matches the number carried in the session cookie set above.
        assertEquals(1001, AppHelper.userNo)
    }

    @Test
    fun actionRowsClearOpenAndQuit() {
        app.close()
        app = AppUnderTest { it.getAsJsonObject("init").addProperty("deleteStreamingCache", true) }
        app.launch()
        app.logIn()
        app.tapBar(4)
        // A file placed in the Streaming folder under filesPath. Row 09 must delete it, and the
        // init response for this test carries deleteStreamingCache = true.
        val cached = File(AppHelper.filesPath + "Streaming", "part.ts").apply { parentFile!!.mkdirs(); writeText("x") }
        tap(R.id.setting_row_09)
        assertFalse(cached.exists())
        assertEquals("캐시 삭제가 완료되었습니다.", app.toast())

        tap(R.id.setting_row_10)
        assertNull(CookieManager.getInstance().getCookie(FileSunNetworkManager.webUrl))
        assertEquals("쿠키 삭제를 완료하였습니다.", app.toast())

        tap(R.id.setting_row_17)
        assertEquals(Uri.parse("https://m.videosite.example/"), shadowOf(app.activity).nextStartedActivity.data)
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.videoplayer"))
        // Registering a resolver only for the store intent, with checkActivities on, makes a start
        // of any unresolvable intent fail. Row 11 must therefore start exactly this store page.
        shadowOf(app.activity.packageManager).addResolveInfoForIntent(store, ResolveInfo())
        shadowOf(app.activity.application).checkActivities(true)
        tap(R.id.setting_row_11)
        assertEquals(store.data, shadowOf(app.activity).nextStartedActivity.data)

        tap(R.id.setting_row_24)
        assertTrue(app.page("frag_faq")!!.isAdded)
        app.activity.onBackPressed()
        app.settle(300)
        assertNull(app.page("frag_faq"))

        // Row 02 quits: the activity finishes and the app's own process is killed.
        tap(R.id.setting_row_02)
        assertTrue(app.activity.isFinishing)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun resetKeepsReviewLaunchCountAndBatterySaverAndShowsDefaults() {
        // These values, set before launch, are the ones the reset must keep, except isNextMovie
        // and playerMethod, which it must restore to true and 1.
        AppHelper.isShowReviewDialog = false
        AppHelper.appExecuteCount = 5
        AppHelper.appExecuteCountStandard = 60
        AppHelper.showBatterySaver = 1
        AppHelper.isNextMovie = false
        AppHelper.playerMethod = 2
        app.launch()
        app.tapBar(4)
        assertFalse(switchOn(R.id.setting_row_13))
        tap(R.id.setting_row_23)
        assertEquals("모든 설정값이 초기화 되었습니다.", app.toast())
        assertTrue(app.page("frag_settings")!!.isVisible)
        assertTrue(switchOn(R.id.setting_row_13))
        assertTrue(row(R.id.setting_row_22).radioButton.isChecked)
        assertEquals(listOf(true, 1, false, 5, 60, 1),
            listOf(AppHelper.isNextMovie, AppHelper.playerMethod, AppHelper.isShowReviewDialog, AppHelper.appExecuteCount,
                AppHelper.appExecuteCountStandard, AppHelper.showBatterySaver))
    }
}
