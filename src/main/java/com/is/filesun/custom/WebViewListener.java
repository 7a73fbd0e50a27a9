package com.is.filesun.custom;

import android.os.Message;

/** Page events of FileSunWebView, passed to the screen that hosts it. */
public interface WebViewListener {
    void onPageStarted(String url);

    void onPageFinished(String url);

    void onUrlLoading(String url);

    void onNewWindow(Message resultMsg);
}
