package com.`is`.filesun.version4

import app.database.AppHelper

/**
 * Error notifier - Shows toast for error code -102.
 */
class AdminInquiryNotifier {
    /**
     * Only shows the -102 toast.
     */
    fun run() {
        AppHelper.showToast("(CODE -102) 오류가 발생했습니다. 관리자에게 문의해주세요.")
    }
}
