/*
 * Turns a billing ErrorData into a toast and logs analytics event 24 for result 1, or event 25 for
 * any other result.
 */
package com.`is`.filesun.version4

import app.billing.InAppBillingManager.ErrorData
import app.database.AppHelper

suspend fun PurchaseErrorMessage(data: ErrorData) {
    var message: String? = ""

    // -3000, -2000 and -1000 show the codes -105, -104 and -103 in their text, not their own
    // values.
    when (data.result) {
        -4000 -> {
            message = "(CODE -4000) 오류가 발생했습니다. 관리자에게 문의해주세요."
            AppHelper.logEventAsync(25)
        }
        -3000 -> {
            message = "(CODE -105) 오류가 발생했습니다. 관리자에게 문의해주세요."
            AppHelper.logEventAsync(25)
        }
        -2000 -> {
            message = "(CODE -104) 오류가 발생했습니다. 관리자에게 문의해주세요."
            AppHelper.logEventAsync(25)
        }
        -1000 -> {
            message = "(CODE -103) 오류가 발생했습니다. 관리자에게 문의해주세요."
            AppHelper.logEventAsync(25)
        }
        1 -> {
            message = data.message
            AppHelper.logEventAsync(24)
        }
        else -> {
            // Appends the result minus 40000; for example, result 40012 gives "message (12)".
            message = data.message + " (" + (data.result - 40000) + ")"
            AppHelper.logEventAsync(25)
        }
    }
    // A null message, possible only through result 1, is shown as an empty toast.
    AppHelper.showToast(message ?: "")
}
