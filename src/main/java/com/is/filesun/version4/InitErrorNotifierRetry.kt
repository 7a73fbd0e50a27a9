package com.`is`.filesun.version4

import app.database.AppHelper

/**
 * Initialization error notifier - Shows toast for error code -114.
 */
class InitErrorNotifierRetry {
    /**
     * Same toast as InitErrorNotifier. It does not retry anything itself.
     */
    fun run() {
        AppHelper.showToast("(CODE -114) 오류가 발생했습니다. 앱 재시작이 필요합니다.")
    }
}
