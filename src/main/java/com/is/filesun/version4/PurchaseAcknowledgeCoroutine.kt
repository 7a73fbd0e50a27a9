/*
 * Settles a billing purchase for the current user, picking the path from the purchase's raw JSON.
 * It then hands the resulting ErrorData to PurchaseErrorMessage on the main thread.
 */
package com.`is`.filesun.version4

import app.billing.InAppBillingManager
import app.billing.InAppBillingManager.ErrorData
import app.database.AppHelper
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

suspend fun CoroutineScope.PurchaseAcknowledgeCoroutine(purchase: Purchase, activity: MainActivity, requestCode: Int) {


    var jsonObject = JSONObject(purchase.originalJson)
    val data: ErrorData
    // Only an autoRenewing key set to true takes the verify-and-acknowledge path. A missing key or
    // false consumes the purchase for points instead.
    if (jsonObject.has("autoRenewing")
        && jsonObject.getBoolean("autoRenewing") ?: false
    ) {
        data = InAppBillingManager.verifyAndAcknowledge(purchase, AppHelper.userNo, requestCode)
    } else { // One-time item
        data = InAppBillingManager.requestConsumePoint(purchase, AppHelper.userNo, requestCode)
    }

    // Result message is shown on the main thread
    launch(Dispatchers.Main) {
        PurchaseErrorMessage(data)
    }

}
