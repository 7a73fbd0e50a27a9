/*
 * A WebView subclass that sets up JavaScript, cookies and storage when it is built, writes each
 * page start into the shared lastUrl, and gives page script an "app" bridge that passes calls on
 * to a JavaScriptListener, the Db helper or system intents. Load errors and bridge events feed a
 * Handler keyed on codes 0 to 3. Code 0 reloads, 1 retries a hidden payment page or logs out, 2
 * logs out with a message, and 3 lays an inflated error page over the view. Codes 1 and 2 both
 * post code 3 after a delay, so these failure paths end on the error page.
 */
package com.`is`.filesun.custom

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.`is`.filesun.version4.MainActivity
import com.`is`.filesun.version4.R

import core.app.data.db.Db

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONException

class CustomWebView(context: Context, attr: AttributeSet) : WebView(context, attr) {
    companion object {
        /**
         * Held in the companion, so every instance shares it. It is written in onPageStarted and
         * read by handler code 1, the openExternal host check and fileSunLogout.
         */
        var lastUrl = Db.defaultUrl()
    }

    /**
     * Must be set before page script calls callApp or download, because reading an unset lateinit
     * property throws.
     */
    lateinit var javaScriptListener: JavaScriptListener
    /**
     * Built lazily on the first code 3 and then reused. The parent check in code 3 keeps this one
     * view from being added twice.
     */
    private val errorView by lazy {
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.webview_error_page, null, false)
        val errorViewOnClickListener = View.OnClickListener {
            removeView(layout)
            reload()
            // The page is reloaded at once, and code 0 reloads it a second time 500 ms later.
            wHandler.sendEmptyMessageDelayed(0, 500)
        }
        layout.findViewById<Button>(R.id.refreshBtn).setOnClickListener(errorViewOnClickListener)
        layout
    }

    /**
     * The Handler binds to the Looper of the thread that builds the view. Returning true marks
     * each message as handled.
     */
    val wHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            0 -> {
                // Each branch first drops any queued copies of its own code, so a burst of errors
                // collapses into one action.
                removeMessage(0)
                reload()
            }
            1 -> {
                removeMessage(1)
                // A blank URL, an about: page or a URL with the listed marker counts as a lost
                // session. For example, once code 2 has loaded about:blank, onPageStarted sets
                // lastUrl to "about:blank", and code 1 then logs out instead of reloading.
                if (lastUrl.isBlank() || lastUrl.contains("daumkakao") || lastUrl.contains("about:")) {
                    Db.logOut()
                    loadUrl("about:blank")
                    sendMessageDelayed(3, 1500)
                } else {
                    // Undoes the INVISIBLE set by onReceivedError before retrying the page.
                    visibility = VISIBLE
                    reload()
                }
            }
            2 -> {
                removeMessage(2)
                Db.logOut()
                // An arg1 of 0 picks custom_webview_2, and any other value picks custom_webview_3.
                val stringId = if (msg.arg1 == 0) R.string.custom_webview_2 else R.string.custom_webview_3
                Db.showMessage(context, context.getString(stringId))
                loadUrl("about:blank")
                sendMessageDelayed(3, 2000)
            }
            3 -> {
                removeMessage(3)
                if (errorView.parent == null) addView(errorView)
            }
        }
        true
    })

    init {
        setWebView()
        setWebSetting()
    }

    private fun setWebView() {
        webChromeClient = CustomChromeClient()
        webViewClient = CustomViewClient()
        // Page script reaches the bridge methods as window.app.
        addJavascriptInterface(JavaScriptBridge(), "app")
        setUserAgent()
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // Clearing the disk cache and using LOAD_NO_CACHE below makes every load fetch from the
        // network.
        clearCache(true)
        requestFocus(View.FOCUS_DOWN)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setWebSetting() = settings.run {
        saveFormData = true
        javaScriptEnabled = true
        javaScriptCanOpenWindowsAutomatically = true
        builtInZoomControls = true
        loadsImagesAutomatically = true
        useWideViewPort = true
        domStorageEnabled = true
        loadWithOverviewMode = true
        cacheMode = WebSettings.LOAD_NO_CACHE
        allowFileAccess = true
        displayZoomControls = false
        // Needed for window.open calls to reach CustomChromeClient.onCreateWindow.
        setSupportMultipleWindows(true)
        // HTTPS pages can't load HTTP subresources.
        mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
        CookieManager.getInstance().run {
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(this@CustomWebView, true)
        }
    }

    private fun setUserAgent() {
        // Adds " filesunApp" to the default user agent. It runs from init, before any page loads.
        val str = settings.userAgentString + " filesunApp"
        settings.userAgentString = str
    }

    override fun destroy() {
        (parent as? ViewGroup)?.removeView(this)
        // The view is detached from its parent and blanked before super.destroy(), because the
        // WebView can't be used after that call. Errors from removing child views such as the
        // error overlay are ignored.
        loadUrl("about:blank")
        try {
            removeAllViews()
        } catch (e: Exception) {}
        super.destroy()
    }

    inner class JavaScriptBridge {
        /**
         * JavascriptInterface methods run on a WebView background thread, so any UI work in the
         * listener must be posted to the main thread.
         */
        @JavascriptInterface fun callApp(json: String, code: Int) {
            javaScriptListener.callApp(json, code)
        }

        @Throws(JSONException::class)
        @JavascriptInterface fun download(url: String, fileName: String, fileSize: String) {
            javaScriptListener.download(url, fileName, fileSize)
        }

        @JavascriptInterface fun eventClose(cookieName: String, hour: String) {
            // Only names that contain the marker are stored. For example, "evtPop12" is saved as
            // "12", because replace removes every occurrence of the marker.
            if (!cookieName.contains("evtPop")) return
            val name = cookieName.replace("evtPop", "")
            // both values come from page script, so they are escaped as SQL literals
            val sql = String.format(
                "INSERT INTO PopupHistory (cookiename, hour, clickdate) VALUES (%s, %s, %d)",
                DatabaseUtils.sqlEscapeString(name), DatabaseUtils.sqlEscapeString(hour), System.currentTimeMillis()
            )
            Db.database().execSql(sql)
        }

        @JavascriptInterface fun fileSunLogout() {
            // Runs off the main thread. join() holds the popup-history step until the reload and
            // blanking on Main have finished.
            CoroutineScope(Dispatchers.Default).launch {
                val url = lastUrl
                try {
                    CookieManager.getInstance().run {
                        removeAllCookies(null)
                        flush()
                    }
                    launch(Dispatchers.Main) {
                        reload()
                        delay(200)
                        loadUrl("about:blank")
                    }.join()
                } catch (e: Exception) {}
                // restore the cookie of the last closed popup while its hiding period lasts
                try {
                    // Only the last inserted row is checked. With hour "24" and a clickdate ten
                    // hours ago, the cutoff is now minus 86,400,000 ms, so the row passes and
                    // "12=1" is set. A non-numeric hour throws and is swallowed by the catch.
                    Db.database().rawQuery("SELECT * FROM PopupHistory").use {
                        if (it.moveToLast()) {
                            val savedName = it.getString(it.getColumnIndex("cookiename"))
                            val hour = it.getString(it.getColumnIndex("hour")).toInt()
                            if (it.getLong(it.getColumnIndex("clickdate")) >= System.currentTimeMillis() - hour * 3600000L) {
                                CookieManager.getInstance().setCookie(MainActivity.homeUrl, "$savedName=1")
                            }
                        }
                    }
                } catch (e: Exception) {}
                // Reloads the URL captured before the cookies were cleared, not the about:blank
                // that was loaded in between.
                delay(200)
                launch(Dispatchers.Main) {
                    loadUrl(url)
                }
            }
        }

        @JavascriptInterface fun openExternal(url: String?) {
            // links are opened only for the service's own pages
            if (url != null && Uri.parse(lastUrl).host == Uri.parse(Db.defaultUrl()).host) {
                // Passes the URL to Db.record with code 11 before leaving the app.
                Db.record(url, null, null, 11)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(intent)
            }
        }

        @JavascriptInterface fun purchase(postName: String, idx: String, type: String) {
            CoroutineScope(Dispatchers.Default).launch {
                Db.apply {
                    // The type string must parse as an Int. postName goes through Db's encode
                    // extension.
                    record(postName.encode(), idx, null, type.toInt())
                }
            }
        }
    }

    inner class CustomChromeClient : WebChromeClient() {

        /**
         * No window is made here. The resultMsg is broadcast locally as "openWebViewDialog", and
         * the receiver must give it a WebView through its WebViewTransport. Returning true claims
         * the popup.
         */
        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, message: Message?): Boolean = LocalBroadcastManager.getInstance(context).run {
            val intent = Intent("openWebViewDialog").apply {
                putExtra("msg", message)
            }
            sendBroadcast(intent)
            true
        }

        override fun onPermissionRequest(request: PermissionRequest?) {
            // only the service's own pages get what they ask for
            if (request?.origin?.host == Uri.parse(Db.defaultUrl()).host) request?.grant(request.resources) else request?.deny()
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // The callback is kept in Db and a global "fileUpload" broadcast is sent. Returning
            // true means whoever handles it must later call onReceiveValue, with null on cancel.
            Db.setUploadCallback(filePathCallback)
            context.sendBroadcast(Intent("fileUpload"))
            return true
        }
    }

    inner class CustomViewClient : WebViewClient() {
        /**
         * Runs for loads the handler starts too, such as about:blank.
         */
        override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
            lastUrl = url
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String) {
            // This older overload only acts below API 23. The request-based overload handles newer
            // versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return
            val isImage = failingUrl.contains(".jpg") or failingUrl.contains(".png") or failingUrl.contains(".gif")
            try {
                when {
                    // Connection resets, generic failures and DNS failures on image URLs are
                    // ignored without showing the error page.
                    description?.contains("ERR_CONNECTION_RESET") ?: false -> return
                    description?.contains("ERR_FAILED") ?: false -> return
                    isImage && (description?.contains("ERR_NAME_NOT_RESOLVED") ?: false) -> return
                }
            } catch (e: Exception) {}
            when {
                // The three payment markers hide the view and post code 1 after 500 ms. Any other
                // URL posts code 3 at once.
                failingUrl.contains("SetPayParamRequest.php") -> this@CustomWebView.run {
                    visibility = View.INVISIBLE
                    wHandler.sendEmptyMessageDelayed(1, 500)
                }
                failingUrl.contains("Payment.asp") -> this@CustomWebView.run {
                    visibility = View.INVISIBLE
                    wHandler.sendEmptyMessageDelayed(1, 500)
                }
                failingUrl.contains("ready.php") -> this@CustomWebView.run {
                    visibility = View.INVISIBLE
                    wHandler.sendEmptyMessageDelayed(1, 500)
                }
                else -> wHandler.sendEmptyMessage(3)
            }
        }

        private fun launchExternalIntent(url: String, packageName: String) {
            try {
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                context.startActivity(intent)
            } catch (e: Exception) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                    context.startActivity(intent)
                } catch (eb: Exception) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    context.startActivity(intent)
                }
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            when {
                url.contains("intent://") -> when {
                    url.contains("supertoss") -> launchExternalIntent(url, "viva.republica.toss")
                    url.contains("kakaopay") -> launchExternalIntent(url, "com.kakaopay.app")
                    url.contains("intmoney") -> launchExternalIntent(url, "com.tmoney.inapp")
                    url.contains("cashbee") -> launchExternalIntent(url, "com.ebcard.cashbeeinapp")
                    else -> try {
                        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        context.startActivity(intent)
                    } catch (e2: Exception) {
                        // Shows custom_webview_6 when the intent can't be parsed or started.
                        Db.showMessage(context, context.getString(R.string.custom_webview_6))
                    }
                }
                else -> view?.loadUrl(url)
            }
            return true
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError?) {
            if (error != null) {
                // This overload is called for subresources as well as the main frame, which is why
                // errors are reported first and image failures are then filtered out.
                util.ErrorReporter.report(request.url.toString(), error.description.toString())
                val isImage = request.url.toString().let { it.contains(".jpg") || it.contains(".png") || it.contains("gif") }
                try {
                    when {
                        error.description?.contains("ERR_CONNECTION_RESET") ?: false -> return
                        error.description?.contains("ERR_FAILED") ?: false -> return
                        isImage && (error.description?.contains("ERR_NAME_NOT_RESOLVED") ?: false) -> return
                    }
                } catch (e: Exception) {}
                when {
                    request.url.toString().contains("SetPayParamRequest.php") -> this@CustomWebView.run {
                        visibility = View.INVISIBLE
                        wHandler.sendEmptyMessageDelayed(1, 500)
                    }
                    request.url.toString().contains("Payment.asp") -> this@CustomWebView.run {
                        visibility = View.INVISIBLE
                        wHandler.sendEmptyMessageDelayed(1, 500)
                    }
                    request.url.toString().contains("ready.php") -> this@CustomWebView.run {
                        visibility = View.INVISIBLE
                        wHandler.sendEmptyMessageDelayed(1, 500)
                    }
                    else -> wHandler.sendEmptyMessage(3)
                }
            }
        }
    }

    /**
     * Wrapper that the handler branches use to chain one code to the next.
     */
    private fun sendMessageDelayed(what: Int, delay: Long) {
        wHandler.sendEmptyMessageDelayed(what, delay)
    }

    private fun removeMessage(what: Int) {
        wHandler.removeMessages(what)
    }
}
