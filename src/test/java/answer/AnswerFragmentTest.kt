// The FAQ page as the user reaches it: settings (bottom bar item 4), row 24, with the stand-in server's FAQ.
package answer

import android.view.View
import android.widget.TextView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.`is`.filesun.version4.R
import org.jsoup.Jsoup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.host.ShadowRetrofitPlatform
import java.nio.file.Files
import java.nio.file.Paths

/**
 * Retrofit's platform is shadowed, and retrofit2 is instrumented so that the shadow applies to its
 * classes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowRetrofitPlatform::class], instrumentedPackages = ["retrofit2"])
class AnswerFragmentTest {
    private val app = AppUnderTest()
    /**
     * The expected data comes from the same faq.json the server serves, in the directory named by
     * the stub.data property, so the tests compare against it rather than against fixed strings.
     */
    private val faq = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("stub.data"), "faq.json"))).asJsonArray.map { it.asJsonObject }

    /**
     * Each test gets its own AppUnderTest, and closing it tears down the activity, stops the
     * server and deletes the copied data.
     */
    @After
    fun close() = app.close()

    /**
     * Reaches the page the way a user does, through bottom bar item 4 and then settings row 24,
     * and settles so the FAQ request can finish.
     */
    private fun openFaq() {
        app.launch()
        app.tapBar(4)
        app.page("frag_settings")!!.requireView().findViewById<View>(R.id.setting_row_24)!!.performClick()
        app.settle()
    }

    private fun view(id: Int): View = app.page("frag_faq")!!.requireView().findViewById<View>(id)!!

    /** The rows on screen, in list order: subject to the answer text when it is shown, else null. */
    private fun rows(): List<Pair<String, String?>> {
        val list = view(R.id.recyclerview_list) as RecyclerView
        // RecyclerView children are not kept in adapter order, so they are sorted by adapter
        // position. A row's first child is the subject and its second is the answer, which is read
        // only while it is visible.
        return (0 until list.childCount).map { list.getChildAt(it) as LinearLayout }.sortedBy { list.getChildAdapterPosition(it) }.map {
            val content = it.getChildAt(1) as TextView
            (it.getChildAt(0) as TextView).text.toString() to (if (content.visibility == View.VISIBLE) content.text.toString() else null)
        }
    }

    @Test
    fun listsTheServersQuestions() {
        openFaq()
        assertEquals(faq.size, (view(R.id.recyclerview_list) as RecyclerView).adapter!!.itemCount)
        // Only the rows laid out on screen can be read, so the expected list is cut to that many;
        // every row starts closed.
        assertEquals(faq.map { it["subject"].asString to null }.take(rows().size), rows())
        // The last request the server recorded must be the FAQ call.
        assertEquals("faq", app.server.records().last()["mode"].asString)
    }

    @Test
    fun failedCallShowsToast() {
        app.launch()
        // With the server stopped after launch, only the FAQ request fails; the page still opens,
        // and the failure is shown as a toast.
        app.server.stop()
        app.tapBar(4)
        app.page("frag_settings")!!.requireView().findViewById<View>(R.id.setting_row_24)!!.performClick()
        app.settle()
        assertNotNull(app.page("frag_faq"))
        assertEquals("FAQ를 불러오지 못했습니다. 네트워크 상태를 확인하세요.", app.toast())
    }

    @Test
    fun categorySpinnerFiltersTheList() {
        openFaq()
        view(R.id.category_spinner).performClick()
        // Position 2 of the spinner popup is the entry that the assertions tie to category 2 and
        // its label.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).latestListPopupWindow.performItemClick(2)
        app.settle(300)
        assertEquals(faq.filter { it["category"].asInt == 2 }.map { it["subject"].asString to null }, rows())
        assertEquals("분류 2", (view(R.id.category_spinner) as TextView).text.toString())
    }

    @Test
    fun tapOpensAndClosesAnAnswer() {
        openFaq()
        val list = view(R.id.recyclerview_list) as RecyclerView
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        app.settle(300)
        // An opened row shows the content as plain text, so the expected value is the HTML reduced
        // to text by Jsoup.
        assertEquals(faq[1]["subject"].asString to Jsoup.parse(faq[1]["content"].asString).text(), rows()[1])
        // A second tap on the same row closes it again.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        app.settle(300)
        assertEquals(faq[1]["subject"].asString to null, rows()[1])
    }

    @Test
    fun closeButtonAndBackReturnToSettings() {
        openFaq()
        view(R.id.close_button).performClick()
        app.settle(300)
        assertNull(app.page("frag_faq"))
        assertTrue(app.page("frag_settings")!!.isVisible)
        app.page("frag_settings")!!.requireView().findViewById<View>(R.id.setting_row_24)!!.performClick()
        app.settle(300)
        assertNotNull(app.page("frag_faq"))
        // The back key must have the same effect as the close button: the page goes and settings
        // is shown.
        app.activity.onBackPressed()
        app.settle(300)
        assertNull(app.page("frag_faq"))
        assertTrue(app.page("frag_settings")!!.isVisible)
    }
}
