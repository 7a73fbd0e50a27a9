package com.`is`.filesun.version4

import app.database.AppHelper

/**
 * Error notifier - Shows toast for error code -101.
 */
class AdminInquiryNotifierAlt {
    /**
     * Same message as AdminInquiryNotifier, but with code -101.
     */
    fun run() {
        AppHelper.showToast("(CODE -101) 오류가 발생했습니다. 관리자에게 문의해주세요.")
    }
}
