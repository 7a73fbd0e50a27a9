// The charge page as the user reaches it (MainActivity's bottom bar item 3), its list, and tapping an item: the
// server's pre-registration, then Play billing, which answers "unavailable" here, so nothing is bought.
package answer

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ChargeAdapter
import app.billing.InAppBillingManager
import app.database.AppHelper
import com.`is`.filesun.version4.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each test builds a fresh app and server; billing answers "unavailable" here, so a purchase stops
 * after the server registration.
 */
@RunWith(RobolectricTestRunner::class)
class ChargeFragmentTest {
    private val app = AppUnderTest()

    @After
    fun close() = app.close()

    private fun list() = app.page("frag_charge")!!.requireView().findViewById<RecyclerView>(R.id.recyclerview_charge)!!

    /**
     * The user is logged in first, so that the purchase registration has a user number to send.
     */
    private fun openShop() {
        app.launch()
        app.logIn()
        app.tapBar(3)
        assertTrue(app.page("frag_charge")!!.isVisible)
    }

    @Test
    fun shopListsPointsAndTheHeaderSwitchesToSubscriptions() {
        openShop()
        // itemCount equals pointItems.size while position 0 holds the header and position 1 shows
        // pointItems[1], so list positions line up with the indexes of pointItems.
        assertEquals(InAppBillingManager.pointItems.size, list().adapter!!.itemCount)
        val point = list().findViewHolderForAdapterPosition(1) as ChargeAdapter.PointViewHolder
        assertEquals(InAppBillingManager.pointItems[1].subject, point.binding.subjectView.text.toString())
        (list().findViewHolderForAdapterPosition(0) as ChargeAdapter.HeaderViewHolder).binding.subtitleView.performClick()
        // Tapping the header subtitle switches the list to subscriptions; the 300 ms settle lets
        // the new items bind.
        app.settle(300)
        assertEquals(InAppBillingManager.subscribeItems.size, list().adapter!!.itemCount)
        val pass = list().findViewHolderForAdapterPosition(1) as ChargeAdapter.SubscribeViewHolder
        assertEquals(InAppBillingManager.subscribeItems[1].subject, pass.binding.nameView.text.toString())
    }

    @Test
    fun tappingAnItemRegistersThePaymentThenBillingAnswersUnavailable() {
        openShop()
        val item = (list().findViewHolderForAdapterPosition(1) as ChargeAdapter.PointViewHolder).binding.nameView
        // toastOf waits for the next toast, which here is the billing error that follows the
        // server registration.
        assertEquals("(CODE -113) 오류가 발생했습니다. 관리자에게 문의해주세요.", app.toastOf { item.performClick() })
        val registered = app.requests("purchase").single()
        // The single purchase record carries type 1, price 1200 and user number 1001.
        assertEquals(listOf("1", "1200", "1001"), listOf("type", "price", "userNo").map { registered.get(it).asString })
        // The payIdx from the server's answer is kept in InAppBillingManager.state.
        assertEquals(registered.getAsJsonObject("answer").get("payIdx").asInt, InAppBillingManager.state)

        // After the stored user number is changed to 999, the same tap gives the login-missing
        // toast instead.
        AppHelper.userNo = 999
        assertEquals("로그인 정보가 없습니다. 다시 로그인해주세요.", app.toastOf { item.performClick() })
    }
}
