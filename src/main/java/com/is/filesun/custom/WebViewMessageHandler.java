/*
 * Main-thread callback for the web view's delayed messages. Message 2 shows the view again,
 * message 3 clears the shared loading flag, other codes are ignored, and false lets the Handler
 * run its own handleMessage too.
 */
package com.is.filesun.custom;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

final class WebViewMessageHandler implements Handler.Callback {

    final FileSunWebView webView;

    WebViewMessageHandler(FileSunWebView web) {
        this.webView = web;
    }

    @Override
    public final boolean handleMessage(Message message) {
        Intrinsics.checkNotNullParameter(message, "message");
        switch (message.what) {
            case 2:
                this.webView.setVisibility(View.VISIBLE);
                break;
            case 3:
                FileSunWebView.companion.setLoadingInProgress(false);
        }

        return false;
    }

}
