/*
 * Shows a child browser window as a full-screen dialog. A caller passes the window-request Message
 * through showWithMessage, and onCreateDialog then builds a configured WebView, puts it into the
 * message's WebView.WebViewTransport and sends the message so the requesting page gets its popup.
 * Links that are not web URLs become Android intents, with two store-page fallbacks. A script
 * closing the window or the exit button dismisses the dialog, and onDestroyView destroys the
 * WebView and clears the binding. pendingMessage must be assigned before onCreateDialog runs, or
 * the dialog dismisses itself at once.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.binding.FragmentWebviewDialogBinding
import com.`is`.filesun.version4.R

class WebPopupFragment : DialogFragment(), View.OnTouchListener {

    /**
     * Set by showWithMessage and read once in onCreateDialog; lateinit so the isInitialized check
     * can spot an instance that was never handed a message.
     */
    lateinit var pendingMessage: Message
    /**
     * Holds a value from the end of onCreateDialog until onDestroyView; onTouch compares views
     * against it.
     */
    private var binding: FragmentWebviewDialogBinding? = null

    companion object {
        fun create(): WebPopupFragment {
            return WebPopupFragment()
        }
    }

    /**
     * Parses the URL with URI_INTENT_SCHEME so intent-style links keep their extras and package.
     * Any exception from parseUri or from the last startActivity reaches the caller, which catches
     * it.
     */
    private fun launchExternalIntent(url: String) {
        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // Component and selector are cleared, so the intent resolves only by action, data and the
        // BROWSABLE category rather than naming an exact activity.
        intent.component = null
        intent.selector = null
        // The package is left as parsed, so the store fallbacks can open the page for the app the
        // link names.
        val packageName = intent.`package`
        try {
            requireContext().startActivity(intent)
        } catch (e: Exception) {
            try {
                // ใช้ Intent ปกติ หรือ Custom Scheme
                requireContext().startActivity(Intent("android.intent.action.VIEW", Uri.parse("market://details?id=$packageName")))
            } catch (e: Exception) {
                // ถ้ายังไม่สำเร็จ ให้ใช้ URL ไปที่ Google Play
                requireContext().startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated without a parent because the root becomes the content of the plain Dialog built
        // below.
        val binding = FragmentWebviewDialogBinding.inflate(LayoutInflater.from(requireContext()))
        binding.lifecycleOwner = this
        binding.layoutRoot.clipToOutline = true


        binding.webviewPopup.requestFocus(View.FOCUS_DOWN)
        binding.webviewPopup.setOnTouchListener(this)
        binding.btnExit.setOnClickListener {
            dismiss()
        }

        binding.webviewPopup.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        binding.webviewPopup.settings.apply {
            this.setRenderPriority((WebSettings.RenderPriority.HIGH))
            this.layoutAlgorithm = (WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
            this.setEnableSmoothTransition(true)
            this.pluginState = WebSettings.PluginState.ON
            this.setSaveFormData(true)
            this.setJavaScriptEnabled(true)
            // Together with setSupportMultipleWindows, this lets a page in the popup ask for more
            // windows; this chrome client does not handle such requests.
            this.javaScriptCanOpenWindowsAutomatically = true
            this.setBuiltInZoomControls(true)
            this.setLoadsImagesAutomatically(true)
            this.setUseWideViewPort(true)
            this.domStorageEnabled = true
            this.loadWithOverviewMode = true
            this.setCacheMode(WebSettings.LOAD_NO_CACHE)
            this.allowFileAccess = true
            this.displayZoomControls = false
            this.setSupportMultipleWindows(true)
        }
        val cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        binding.webviewPopup.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        // Third-party cookie acceptance is set per WebView, so it is applied to this popup's view.
        // The general accept flag on CookieManager applies across the process.
        cookieManager.setAcceptThirdPartyCookies(binding.webviewPopup, true);
        binding.webviewPopup.webViewClient = object : WebViewClient() {
            // Returning true ends the load after an intent starts; false lets the WebView load the
            // URL itself. For example, a tel: link returns true if an activity opens, and an https
            // link returns false.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return if (!request?.url.toString().startsWith("http:") && !request?.url.toString().startsWith("https")) {
                    try {
                        launchExternalIntent(request?.url.toString())
                        true // มี App ที่สามารถเปิด scheme ได้ ให้ WebView หยุดการโหลด
                    }catch (e: Exception) {
                        super.shouldOverrideUrlLoading(view, request)
                        false
                    }
                } else {super.shouldOverrideUrlLoading(view, request)
                    false
                }
            }
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                return if (!url.startsWith("http:") && !url.startsWith("https")) {
                    try {
                        launchExternalIntent(url)
                        true // มี App ที่สามารถเปิด scheme ได้ ให้ WebView หยุดการโหลด
                    }catch (e: Exception) {
                        super.shouldOverrideUrlLoading(view, url)
                        false
                    }
                } else {super.shouldOverrideUrlLoading(view, url)
                    false
                }
            }
        }
        binding.webviewPopup.webChromeClient = object : WebChromeClient() {
            // Runs when the page closes its own window by script, so the dialog goes with it.
            override fun onCloseWindow(window: WebView?) {
                super.onCloseWindow(window)
                this@WebPopupFragment.dismiss()
            }
        }
        // A popup the system recreates has no window request to answer, so it closes.
        if (!::pendingMessage.isInitialized) dismissAllowingStateLoss()
        else {
            (pendingMessage.obj as WebView.WebViewTransport).webView = binding.webviewPopup
            pendingMessage.sendToTarget()
        }
        this.binding = binding
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The transparent window background together with MATCH_PARENT lets the clipped, rounded
        // root shape show as the visible popup.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(binding.root)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        return dialog
    }

    fun showWithMessage(fragmentManager: FragmentManager, tag: String?, message: Message) {
        // show only commits a fragment transaction that runs later, so onCreateDialog still sees
        // the message assigned on the next line.
        super.show(fragmentManager, tag)
        pendingMessage = message
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the WebView's resources. The binding is set to null afterward, so onTouch no
        // longer matches any view.
        this.binding?.webviewPopup?.destroy()
        this.binding = null
    }


    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Takes focus back on press and release. Returning false leaves the event to the WebView's
        // own touch handling.
        if (v == binding?.webviewPopup) {
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> {
                    v.requestFocus()
                }
            }
        }
        return false
    }
}
