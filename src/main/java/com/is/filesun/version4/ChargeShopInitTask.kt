/*
 * Fetches charge shop data for the device language, picks either its foreign or its korea section,
 * and turns that section's numbered point and subscribe entries into rows of InAppBillingManager's
 * shared lists plus a list of product ids. run clears the three lists, makes the request, checks
 * the status and body, then hands the chosen section to buildInAppBillingList. Each failure path
 * cancels the passed scope with its own reason and stops, so a caller can tell the cause from the
 * cancellation message.
 */
package com.`is`.filesun.version4

import android.content.res.Configuration
import app.billing.InAppBillingManager
import app.billing.FileSunNetworkManager
import app.database.DataItem
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Loads the charge shop's point and subscription products into InAppBillingManager.
 * Any failure cancels the calling scope.
 */
class ChargeShopInitTask(private val configuration: Configuration) {

    suspend fun run(coroutineScope: CoroutineScope) {
        // Cleared before the request, so a rerun starts from empty lists instead of appending to
        // them, and a failed request leaves them empty.
        InAppBillingManager.skuIds.clear()
        InAppBillingManager.pointItems.clear()
        InAppBillingManager.subscribeItems.clear()

        val response = try {
            FileSunNetworkManager.createService().requestChargeShopInfo(
                locale = configuration.locale.language
            ).execute()
        } catch (e: Exception) {
            // cancel does not stop this function, so the explicit return is needed to keep a
            // missing response from being used.
            coroutineScope.cancel("init Failed")
            return
        }

        if (!response.isSuccessful) {
            coroutineScope.cancel("result is Not Successful")
            return
        }

        try {
            val responseBody = (response.body() as JsonObject?) ?: run {
                coroutineScope.cancel("body is null")
                return
            }

            // A foreign section takes precedence when present; otherwise korea is read, and if
            // that key is missing or not an object the call throws and is caught below.
            val loadPriority = if (responseBody.has("foreign")) "foreign" else "korea"
            val item = responseBody.get(loadPriority).asJsonObject

            val hasValidData = item.has("point") && item.has("subscribe")

            if (!hasValidData) {
                coroutineScope.cancel("Empty")
                return
            }

            buildInAppBillingList(item)
        } catch (e: Exception) {
            coroutineScope.cancel("body parsing failed")
        }
    }

    private fun buildInAppBillingList(item: JsonObject) {
        val point = item.get("point").asJsonObject
        val subscribe = item.get("subscribe").asJsonObject
        val subject = StringBuilder()

        // Header rows
        InAppBillingManager.pointItems.add(DataItem.PointShopData(true, null, null, null, 0, null, 0, null, 0, null, 0, 0, false, false, false, false, null, null, 0x3fffe, null))
        // Each list starts with one header entry whose first argument is true, so product rows
        // begin at index 1.
        InAppBillingManager.subscribeItems.add(DataItem.SubscribeShopData(true, null, null, null, null, false, false, false, false, null, 0x3fe, null))

        // Point products, keyed "1".."size"
        for (i in 1..point.size()) {
            val pointShopData = Gson()
                .fromJson(point.get(i.toString()), DataItem.PointShopData::class.java)

            // Example: pointString 1,000, bPointString 100 with bPoint 100, and coupon 2 give the
            // subject "1,000(P) + 100(B) + 2(C)". A bonus part needs both a non-empty text and a
            // positive amount.
            if (pointShopData.pointString.isNotEmpty()) subject.append("${pointShopData.pointString}(P)")
            if (pointShopData.bPointString.isNotEmpty() && pointShopData.bPoint > 0) subject.append(" + ${pointShopData.bPointString}(B)")
            if (pointShopData.sbPointString.isNotEmpty() && pointShopData.sbPoint > 0) subject.append(" + ${pointShopData.sbPointString}(SB)")
            if (pointShopData.coupon > 0) subject.append(" + ${pointShopData.coupon}(C)")
            if (pointShopData.lotto > 0) subject.append(" + ${pointShopData.lotto}(L)")

            pointShopData.priceWithUnit = "${pointShopData.priceString}원"
            pointShopData.subject = subject.toString()
            // The builder is shared across iterations, so it must be emptied before the next
            // product.
            subject.clear()

            InAppBillingManager.pointItems.add(pointShopData)
            // skuIds gets the point product ids first, then the subscribe ids; header rows add no
            // id.
            InAppBillingManager.skuIds.add(pointShopData.productId)
        }

        // Subscribe products, keyed "1".."size"
        for (i in 1..subscribe.size()) {
            val subscribeShopData = Gson()
                .fromJson(subscribe.get(i.toString()), DataItem.SubscribeShopData::class.java)

            subscribeShopData.priceWithUnit = "${subscribeShopData.priceString}원"
            InAppBillingManager.subscribeItems.add(subscribeShopData)
            InAppBillingManager.skuIds.add(subscribeShopData.productId)
        }
    }
}
