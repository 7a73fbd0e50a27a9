/*
 * Delivers WebView file chooser picks to the callback stored in AppHelper. Multiple selections are
 * sent as the uri of every clip item, and a single one goes through FileChooserParams.parseResult.
 */
package com.`is`.filesun.version4

import android.net.Uri
import android.webkit.WebChromeClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.database.AppHelper

/**
 * File chooser result callback - Handles result for WebView file selection.
 * The pending callback is always answered and cleared afterwards.
 */
object FileChooserResultCallback : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        handleFileChooserResult(result)
    }

    private fun handleFileChooserResult(result: ActivityResult) {
        try {
            // When there is no data, this returns early, but the finally block still sends null to
            // the pending callback.
            val intent = result.data ?: return
            if (intent.clipData != null) {
                // Multiple files selected
                val results = mutableListOf<Uri>()
                val clipData = intent.clipData!!
                for (i in 0 until clipData.itemCount) {
                    val item = clipData.getItemAt(i)
                    results.add(item.uri)
                }
                AppHelper.fileChooserCallback?.onReceiveValue(results.toTypedArray())
                // Clearing here means the finally block finds no callback and sends nothing more.
                AppHelper.fileChooserCallback = null
            } else {
                // Single file selected
                AppHelper.fileChooserCallback?.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(
                        result.resultCode,
                        result.data
                    )
                )
                AppHelper.fileChooserCallback = null
            }
        } catch (e: Exception) {
            // Any failure while answering shows this toast, and the finally block then answers
            // null.
            AppHelper.showToast("모바일 웹에서 진행해주세요.")
        } finally {
            try {
                // Errors from the null answer are ignored, so the callback is still cleared below.
                AppHelper.fileChooserCallback?.onReceiveValue(null)
            } catch (e: Exception) {
            }
            AppHelper.fileChooserCallback = null
        }
    }
}
