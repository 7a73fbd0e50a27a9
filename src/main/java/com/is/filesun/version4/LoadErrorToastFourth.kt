/*
 * Shows a fixed Korean toast reporting a failure to load content.
 */
package com.`is`.filesun.version4

import app.database.AppHelper

suspend fun LoadErrorToastFourth() {
    AppHelper.showToast("컨텐츠를 불러오는 도중 문제가 발생했습니다.")
}
