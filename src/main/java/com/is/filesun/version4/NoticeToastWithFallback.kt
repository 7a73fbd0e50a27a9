/*
 * Toasts the given message, or a fixed Korean notice when it is null or empty.
 */
package com.`is`.filesun.version4

import app.database.AppHelper

suspend fun NoticeToastWithFallback(message: String?) {
    AppHelper.showToast(if (!message.isNullOrEmpty()) message else "관리자에 의해 이용이 제한된 게시물입니다.")
}
