// MainActivity's part of buying: the shop loaded at start, the login's user and shop flags, bottom bar item 3's
// routes, the web page's in-app purchase, and the purchase results as Play billing would deliver them.
package com.`is`.filesun.version4

import answer.AppUnderTest
import app.billing.FileSunNetworkManager
import app.billing.InAppBillingManager
import app.database.AppHelper
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.`is`.filesun.custom.FileSunWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PurchaseFlowTest {
    private val app = AppUnderTest()

    @After
    fun close() = app.close()

    @Test
    fun startLoadsTheShopAndTheLoginSetsUserAndShopFlags() {
        app.launch()
        assertEquals("ko", app.requests("chargeShop").single().get("locale").asString)
        assertTrue(InAppBillingManager.skuIds.containsAll(listOf("1200_point", "33000_point", "9900_pass")))
        assertEquals(InAppBillingManager.skuIds.size + 2, InAppBillingManager.pointItems.size + InAppBillingManager.subscribeItems.size)
        assertEquals("1,000(P)", InAppBillingManager.pointItems[1].subject)
        AppHelper.isChargeShopReady = false
        app.logIn()
        assertEquals(1001, AppHelper.userNo)
        assertTrue(AppHelper.isChargeShopReady)
    }

    @Test
    fun chargeTabRoutesByLoginShopStateAndServer() {
        app.launch()
        assertEquals("로그인이 필요합니다.", app.toastOf { app.tapBar(3) })
        assertEquals(FileSunNetworkManager.webUrl + "login.php", shadowOf(app.webView()).lastLoadedUrl)
        AppHelper.userNo = 1001
        AppHelper.isChargeShopReady = false
        assertEquals("충전샵 점검 중입니다.", app.toastOf { app.tapBar(3) })
        app.logIn()
        app.server.stop()
        assertEquals("(CODE -114) 오류가 발생했습니다. 앱 재시작이 필요합니다.", app.toastOf { app.tapBar(3) })
    }

    @Test
    fun webPagePurchaseReachesBillingWhichAnswersUnavailable() {
        app.launch()
        app.logIn()
        val bridge = shadowOf(app.webView()).getJavascriptInterface("app") as FileSunWebView.JavaScriptBridge
        assertEquals("(CODE -102) 오류가 발생했습니다. 관리자에게 문의해주세요.",
            app.toastOf { bridge.inAppPurchase("1200_point", 1, false, 1200, 0, true, 7) })
        assertEquals("(CODE -101) 오류가 발생했습니다. 관리자에게 문의해주세요.",
            app.toastOf { bridge.inAppPurchase("9900_pass", 1, true, 9900, 0, false, 7) })
        assertEquals(0, InAppBillingManager.state)
    }

    private fun deliver(code: Int, vararg purchases: Purchase) = app.toastOf {
        app.activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(), purchases.toList())
    }

    private fun purchase(productId: String, orderId: String, autoRenewing: Boolean, acknowledged: Boolean = false) = Purchase(
        """{"orderId":"$orderId","productId":"$productId","purchaseState":0,"purchaseToken":"token-$orderId","autoRenewing":$autoRenewing,"acknowledged":$acknowledged}""",
        "signature")

    @Test
    fun purchaseResultsReportToTheServerAndShowTheirMessages() {
        app.launch()
        app.logIn()
        assertEquals("(CODE -106) 결제가 취소되었습니다.", deliver(BillingResponseCode.USER_CANCELED))
        assertEquals("(CODE -1073) 오류가 발생했습니다. 관리자에게 문의해주세요.", deliver(BillingResponseCode.BILLING_UNAVAILABLE))

        InAppBillingManager.state = 5
        // The server takes the report, but Play (unavailable here) refuses to consume it.
        assertEquals("(CODE -4000) 오류가 발생했습니다. 관리자에게 문의해주세요.", deliver(BillingResponseCode.OK, purchase("1200_point", "GPA.1", false)))
        val report = app.requests("purchase").single()
        assertEquals(listOf("2", "1001", "5", "GPA.1"), listOf(report.get("type").asString, report.get("userNo").asString,
            report.get("payIdx").asString, report.get("resultJson").asString.substringAfter("orderId\":\"").substringBefore("\"")))
        assertEquals(0, InAppBillingManager.state)

        assertEquals("(CODE -4000) 오류가 발생했습니다. 관리자에게 문의해주세요.", deliver(BillingResponseCode.OK, purchase("9900_pass", "GPA.2", true)))
        assertEquals("(CODE -105) 오류가 발생했습니다. 관리자에게 문의해주세요.",
            deliver(BillingResponseCode.OK, purchase("9900_pass", "GPA.3", true, acknowledged = true)))
        assertEquals(2, app.requests("purchase").size)
    }
}
