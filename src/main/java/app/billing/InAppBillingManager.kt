/*
 * Wraps a Google Play BillingClient in a singleton and turns its callback-based calls into suspend
 * functions that return status codes. initBillingClient must run first, because every other method
 * reads the lateinit billingClient. purchaseInApp and purchaseSubs look up a SKU among skuIds and
 * open the Play purchase screen. A resulting Purchase is then passed to verifyAndAcknowledge or
 * requestConsumePoint, which report it to the server through FileSunNetworkManager and acknowledge
 * or consume it only when the server answers result 1. forceConsume clears leftover in-app
 * purchases, reporting each one to the server and consuming it whatever the server says.
 */
package app.billing

import android.app.Activity
import app.database.AppHelper
import app.database.DataItem
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.consumePurchase
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object InAppBillingManager {
    var state = 0
    /**
     * Set only by initBillingClient; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient
    var ready = false

    /**
     * The details queries in purchaseInApp and purchaseSubs ask only for these ids, so a sku
     * passed to either method must be in this list to be found.
     */
    var skuIds = arrayListOf<String>()
        private set
    /**
     * The setter is private, but callers can still mutate the ArrayList contents through the
     * getter.
     */
    var pointItems = arrayListOf<DataItem.PointShopData>()
        private set
    var subscribeItems = arrayListOf<DataItem.SubscribeShopData>()
        private set

    /**
     * The client is stored before connecting. Both listener callbacks are empty, so this method
     * gives the caller no signal that setup finished or that the connection dropped.
     */
    fun initBillingClient(client: BillingClient) {
        billingClient = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {}
            override fun onBillingServiceDisconnected() {}
        })
    }

    // 미처리 구매건 삭제
    suspend fun forceConsume() = suspendCoroutine<Int> {
        // Refreshes the user number first; the completion handler runs whether that job succeeds
        // or fails. A userNo of -1 afterwards resumes with -1 without querying purchases.
        FileSunNetworkManager.initUserNo().invokeOnCompletion { throwable ->
            if (AppHelper.instance.userNo == -1) {
                it.resume(-1)
            } else {
                // The BillingResult is ignored; only the returned list of owned in-app purchases
                // is used.
                billingClient.queryPurchasesAsync("inapp") { _, list ->
                    try {
                        val consumeParamList = arrayListOf<ConsumeParamData>()

                        // The early return leaves the callback after resuming, so the continuation
                        // is resumed only once.
                        if (list.isEmpty()) {
                            it.resume(0)
                            return@queryPurchasesAsync
                        }

                        // Here `it` is each Purchase. Its productId and orderId come from the
                        // purchase JSON; getString throws if a key is missing, and the outer catch
                        // turns that into -3.
                        list.forEach {
                            consumeParamList.add(
                                ConsumeParamData(
                                    params = ConsumeParams.newBuilder().setPurchaseToken(it.purchaseToken).build(),
                                    json = it.originalJson,
                                    productId = JSONObject(it.originalJson).getString("productId"),
                                    orderId = JSONObject(it.originalJson).getString("orderId")
                                )
                            )
                        }

                        if (consumeParamList.isNotEmpty()) {
                            // The server calls use blocking execute(), so the loop runs on a
                            // background coroutine rather than in the billing callback.
                            CoroutineScope(Dispatchers.Default)
                                .launch {
                                    // Counts purchases whose server report failed; any nonzero
                                    // count makes the final result -4 instead of 1.
                                    var errorCount = 0

                                    consumeParamList.forEachIndexed { index, consumeParamData ->
                                        try {
                                            try {
                                                // The server product id is the text before the first
                                                // underscore, parsed as an Int; for example "12_abc"
                                                // gives 12. A non-numeric prefix throws
                                                // NumberFormatException, which is counted as an
                                                // error.
                                                val response =
                                                    FileSunNetworkManager.createService().requestForcingConsume(
                                                        productId = consumeParamData.productId.split("_").first().toInt(),
                                                        orderId = consumeParamData.orderId,
                                                        purchaseJson = consumeParamData.json,
                                                        userNo = AppHelper.instance.userNo
                                                    ).execute()

                                                if (response.isSuccessful) {
                                                    val body = response.body()

                                                    // A report succeeds only if the body has a "result"
                                                    // key equal to 1. A missing key or any other value
                                                    // throws, and the catch below counts it.
                                                    if (body?.has("result") == true) {
                                                        if (body["result"].asInt != 1) {
                                                            throw Exception()
                                                        }
                                                    } else {
                                                        throw Exception()
                                                    }
                                                } else {
                                                    errorCount++
                                                }
                                            } catch (e: Exception) {
                                                errorCount++
                                            }
                                        } finally {
                                            // 서버 처리 결과와 관계없이 소비 처리
                                            billingClient.consumePurchase(consumeParamData.params)

                                            // consumePurchase is a suspending call, so each
                                            // consume finishes before the next item starts.
                                            // Resuming only after the last index makes the caller
                                            // wait for the whole batch.
                                            if (index == consumeParamList.lastIndex) {
                                                // For example, three purchases with one failed
                                                // report resume with -4, and all three are still
                                                // consumed.
                                                it.resume(if (errorCount > 0) -4 else 1)
                                            }
                                        }
                                    }
                                }
                        } else {
                            it.resume(-2)
                        }
                    } catch (e: Exception) {
                        // Resuming a continuation a second time throws IllegalStateException; this
                        // inner catch swallows that case if the failure came after a resume had
                        // already happened.
                        try {
                            it.resume(-3)
                        } catch (e2: Exception) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Resumes true as soon as launchBillingFlow is called; the outcome of the purchase arrives
     * elsewhere, and the flow's own result is not checked here. A null list or a missing sku logs
     * event 25 and resumes false.
     */
    suspend fun purchaseInApp(
        activity: Activity,
        sku: String
    ) = suspendCoroutine<Boolean> {
        val params = SkuDetailsParams.newBuilder().setSkusList(skuIds).setType("inapp").build()

        billingClient.querySkuDetailsAsync(params) { _, list ->
            var skuDetail = list?.find { it.sku == sku }

            if (skuDetail == null) {
                AppHelper.instance.logEventAsync(25)

                it.resume(false)
            } else {
                val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetail).build()
                billingClient.launchBillingFlow(activity, flowParams)

                it.resume(true)
            }
        }
    }

    /**
     * Same steps as purchaseInApp, but the query uses type "subs", so a sku registered only as an
     * in-app product is not found here.
     */
    suspend fun purchaseSubs(
        activity: Activity,
        sku: String
    ) = suspendCoroutine<Boolean> {
        val params = SkuDetailsParams.newBuilder().setSkusList(skuIds).setType("subs").build()

        billingClient.querySkuDetailsAsync(params) { _, list ->
            var skuDetail = list?.find { it.sku == sku }

            if (skuDetail == null) {
                AppHelper.instance.logEventAsync(25)

                it.resume(false)
            } else {
                val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetail).build()
                billingClient.launchBillingFlow(activity, flowParams)

                it.resume(true)
            }
        }
    }

    // 구매 결과를 서버에 전송한 뒤 확인(acknowledge) 처리
    suspend fun verifyAndAcknowledge(purchase: Purchase, index: Int, option: Int) =
        suspendCoroutine<ErrorData> {
            // Only PURCHASED purchases continue. Pending or other states, and purchases that are
            // already acknowledged, both resume with -3000.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                if (purchase.isAcknowledged == false) {
                    // suspendCoroutine runs this block at once on the caller's thread, so the
                    // blocking execute() runs in whatever context the calling coroutine uses.
                    val response = try {
                        // The index argument is sent as userNo and option as payIdx; the same
                        // mapping is used in requestConsumePoint.
                        FileSunNetworkManager.createService().sendPurchaseResult(
                            pay_state = 2,
                            verify_msg = purchase.originalJson,
                            onStore = true,
                            userNo = index,
                            payIdx = option
                        ).execute()
                    } catch (e: Exception) {
                        it.resume(ErrorData(-1000, ""))  // 응답 에러
                        return@suspendCoroutine
                    }

                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null && !body.isJsonNull) {
                            val str = body["message"].asString
                            val ret = body["result"].asInt
                            // Only a server result of 1 leads to acknowledgement. Any other result
                            // is passed back to the caller with the server message, and the
                            // purchase stays unacknowledged.
                            if (ret == 1) {
                                val acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                        // On success the caller gets the server's own result (1)
                                        // and message, not a local code.
                                        it.resume(ErrorData(ret, str))
                                    } else {
                                        // Event 26 records the billing response code of the failed
                                        // acknowledgement before -4000 is returned.
                                        AppHelper.instance.logEventAsync(
                                            26,
                                            "",
                                            billingResult.responseCode.toString()
                                        )

                                        it.resume(ErrorData(-4000, ""))
                                    }
                                }
                            } else {
                                it.resume(ErrorData(ret, str))
                            }
                        } else {
                            it.resume(
                                ErrorData(
                                    -2000,
                                    ""
                                )
                            )    // 결과값이 없음
                        }
                    } else {

                        it.resume(ErrorData(-1000, ""))  // 응답 실패 또는 에러
                    }
                } else it.resume(ErrorData(-3000, ""))
            } else {
                it.resume(ErrorData(-3000, ""))  // 결제 미승인
            }
        }


    /*
     * -4000 : 영수증 처리 실패
     * -3000 : 결제 미승인
     * -2000 : 결과값이 없음
     * -1000 : 응답 에러
     */
    // 구매 결과를 서버에 전송한 뒤 소비(consume) 처리
    suspend fun requestConsumePoint(purchase: Purchase, index: Int, option: Int) =
        suspendCoroutine<ErrorData> {
            // Unlike verifyAndAcknowledge, the server call runs on Dispatchers.IO and there is no
            // isAcknowledged check. The purchase is consumed rather than acknowledged, which lets
            // the same product be bought again.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                CoroutineScope(Dispatchers.IO).launch {

                    val response = try {
                        FileSunNetworkManager.createService().sendPurchaseResult(
                            pay_state = 2,
                            verify_msg = purchase.originalJson,
                            onStore = true,
                            userNo = index,
                            payIdx = option
                        ).execute()
                    } catch (e: Exception) {
                        it.resume(ErrorData(-1000, ""))
                        // return@launch ends the coroutine right after resuming with -1000, so
                        // nothing below can resume a second time.
                        return@launch
                    }

                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null && !body.isJsonNull) {
                            val str = body["message"].asString
                            val ret = body["result"].asInt

                            // As in verifyAndAcknowledge, only a server result of 1 consumes the
                            // purchase; otherwise the server's result and message are returned and
                            // the purchase stays unconsumed.
                            if (ret == 1) {
                                val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()

                                billingClient.consumeAsync(consumeParams) { billingResult, _ ->
                                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                        it.resume(
                                            ErrorData(
                                                ret,
                                                str
                                            )
                                        )
                                    } else {
                                        // Logs event 26 with the consume response code, matching
                                        // the acknowledgement failure path.
                                        AppHelper.instance.logEventAsync(
                                            26,
                                            "",
                                            billingResult.responseCode.toString()
                                        )

                                        it.resume(
                                            ErrorData(
                                                -4000,
                                                ""
                                            )
                                        )
                                    }
                                }
                            } else {
                                it.resume(
                                    ErrorData(
                                        ret,
                                        str
                                    )
                                )
                            }
                        } else {
                            it.resume(
                                ErrorData(
                                    -2000,
                                    ""
                                )
                            )    // 결과값이 없음
                        }
                    } else {
                        it.resume(ErrorData(-1000, ""))  // 응답 실패 또는 에러
                    }
                }
            } else {
                it.resume(ErrorData(-3000, ""))  // 결제 미승인
            }
        }


    /**
     * result holds either the server's value with its message, or a negative local code with an
     * empty message.
     */
    data class ErrorData(val result: Int, val message: String)

    /**
     * Bundles, for each purchase, the ready-built consume params with the raw JSON and the ids
     * parsed from it, so forceConsume can report to the server and then consume without parsing
     * again.
     */
    private data class ConsumeParamData(val params: ConsumeParams, val json: String, val productId: String, val orderId: String)
}
