/*
 * A WebView for the service's web site that configures itself on construction. Navigation goes
 * through ViewClient, and windows, file choosers and permissions go through ChromeClient.
 * JavaScriptBridge is exposed to pages as the global object app. URLs on a fixed deep-link host
 * are handed to DeepLinkActivity, guarded by a static loadingInProgress flag that a delayed
 * message to WebViewMessageHandler clears five seconds later. Non-web schemes become intents
 * through startIntentUrl, page events go to an optional WebViewListener, and some load errors on
 * payment URLs hide the view for half a second.
 */
package com.is.filesun.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.billing.FileSunNetworkManager;
import app.database.AppHelper;
import app.database.DataItem;

import com.is.filesun.version4.DeepLinkActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import page.MainPageTracker;

public final class FileSunWebView extends WebView implements View.OnTouchListener {

    public static final Companion companion = new Companion(null);

    /**
     * Static, so a deep link launched from any instance blocks deep links in all instances until
     * message 3 clears it.
     */
    private static boolean loadingInProgress = false;

    /**
     * Optional: every callback that uses it checks it for null first.
     */
    private WebViewListener webViewListener;

    // The host of the page the view last started, as its client saw it; the bridge opens links only for the service's own site.
    private volatile String pageHost;

    /**
     * Bound to the main looper, so messages 2 and 3 run on the UI thread whichever thread posts
     * them.
     */
    private final Handler messageHandler;
    
    public FileSunWebView(@NotNull Context context, @NotNull AttributeSet attr) {
        super(context, attr);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attr, "attr");

        // configureSettings loads nothing, so no client callback can reach messageHandler before
        // it is assigned two lines below.
        this.configureSettings();
        setOnTouchListener(this);
        messageHandler = new Handler(Looper.getMainLooper(), new WebViewMessageHandler(this));
    }

    @Override
    public boolean onTouch(@Nullable View v, @Nullable MotionEvent event) {
        // Focuses the touched view on press and release, and returns false so the WebView still
        // gets the event for scrolling and clicks.
        Integer action = event != null ? event.getAction() : null;
        if (((action != null && action == MotionEvent.ACTION_DOWN) || (action != null && action == MotionEvent.ACTION_UP)) && v != null) {
            v.requestFocus();
        }
        return false;
    }

    /**
     * Parses an intent: (or other) URI into an Intent and launches it. If no activity accepts it,
     * it opens the store listing for the intent's package, first by the market scheme and then by
     * the store's web page.
     */
    private void startIntentUrl(String uri) {
        try {
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            // With the BROWSABLE category and no component or selector, only activities that
            // accept browser links can be reached, not an explicit component named in the URI.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            String packageName = intent.getPackage();
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (Exception e2) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        } catch (Exception e) {
            // A malformed intent URL, or no app, store or browser to open it: the page stays where it is.
        }
    }

    /**
     * WebView 환경설정
     */
    private void configureSettings() {
        this.setWebChromeClient(new ChromeClient());
        this.setWebViewClient(new ViewClient());
        // Installed under the name app, so page scripts call window.app.openExternal(...) and the
        // other bridge methods.
        this.addJavascriptInterface(new JavaScriptBridge(), "app");
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        requestFocus(FOCUS_DOWN);

        final WebSettings settings = this.getSettings();
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        // Every load goes to the network and never to the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);

        settings.setAllowContentAccess(true);
        settings.setDisplayZoomControls(false);  // 줌 콘트롤 비활성
        // With multiple windows on, window.open and target=_blank links go to
        // ChromeClient.onCreateWindow instead of replacing this page.
        settings.setSupportMultipleWindows(true);
        // https pages never load http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Called once, so the marker appears once: the result is the default string, a space, then
        // sampleApp.
        settings.setUserAgentString(this.getFileSunUserAgentString());

        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(this, true);
    }

    @NotNull
    private final String getFileSunUserAgentString() {
        final WebSettings settings = getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "settings");
        return settings.getUserAgentString() + " " + "sampleApp";
    }

    @Override
    public void destroy() {
        // Detaches from the parent and loads an empty page before teardown. A failure in
        // removeAllViews is swallowed so super.destroy still runs.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(this);
        }
        loadUrl("about:blank");

        try {
            this.removeAllViews();
        } catch (Exception ignored) {
        }
        super.destroy();
    }

    /**
     * WebViewClient Inner 클래스
     */
    public final class ViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (webViewListener != null) {
                webViewListener.onPageFinished(url);
            }
            // Writes in-memory cookies to persistent storage after every page.
            CookieManager.getInstance().flush();
            // An exact string match: the main URL with an extra query or trailing slash does not
            // count as the main page.
            if (Intrinsics.areEqual(url, FileSunNetworkManager.getWebUrl())) {
                MainPageTracker.instance.onMainPageLoaded();
            }
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request == null) return false;
            Uri uri = request.getUrl();
            if (uri != null) {
                if (webViewListener != null) {
                    webViewListener.onUrlLoading(uri.toString());
                }
                // Deep-link host while a launch is pending: toast and swallow. Deep-link host
                // otherwise: set the flag, schedule message 3 in 5000 ms, and open
                // DeepLinkActivity with the URI. http/https: return false so the WebView loads it.
                // No scheme: swallow. Other schemes such as intent: or tel: go to startIntentUrl.
                // Returning true means the WebView does not load the URL itself.
                if (Intrinsics.areEqual(uri.getHost(), "applink4.example") && companion.isLoadingInProgress()) {
                    AppHelper.INSTANCE.showToast("페이지 로딩 중입니다. 잠시 후 다시 시도해주세요.");
                } else if (Intrinsics.areEqual(uri.getHost(), "applink4.example")) { 
                    companion.setLoadingInProgress(true);
                    messageHandler.sendEmptyMessageDelayed(3, 5000L); // 5초 후 로딩 플래그 해제
                    getContext().startActivity(new Intent(getContext(), DeepLinkActivity.class).setData(uri));
                } else {
                    if (Intrinsics.areEqual(uri.getScheme(), "http") || Intrinsics.areEqual(uri.getScheme(), "https")) {
                        super.shouldOverrideUrlLoading(view, request);
                        return false;
                    } else if (uri.getScheme() == null ) {
                        // NOP
                    } else {
                        openIntentUrl(FileSunWebView.this, uri.toString());
                    }
                }
                return true;
            } else {
                return false;
            }
        }

        @SuppressWarnings({"ConstantConditions", "deprecation"})
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webViewListener != null) {
                webViewListener.onUrlLoading(url);
            }
            Uri uri = Uri.parse(url);
            if (Intrinsics.areEqual(uri.getHost(), "applink4.example") && companion.isLoadingInProgress()) {
                AppHelper.INSTANCE.showToast("페이지 로딩 중입니다. 잠시 후 다시 시도해주세요.");
            } else if (Intrinsics.areEqual(uri.getHost(), "applink4.example")) {
                companion.setLoadingInProgress(true);
                messageHandler.sendEmptyMessageDelayed(3, 5000L); // 5초 후 로딩 플래그 해제
                getContext().startActivity(new Intent(getContext(), DeepLinkActivity.class).setData(uri));
            } else {
                if (Intrinsics.areEqual(uri.getScheme(), "http") || Intrinsics.areEqual(uri.getScheme(), "https")) {
                    super.shouldOverrideUrlLoading(view, url);
                    return false;
                } else if (uri.getScheme() == null) {
                    // NOP
                } else {
                    openIntentUrl(FileSunWebView.this, url);
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded first, so bridge calls from the new page are checked against its own host.
            // A URL without a host, such as about:blank, gives null, which isServiceHost rejects.
            pageHost = Uri.parse(url).getHost();

            if (webViewListener != null) {
                webViewListener.onPageStarted(url);
            }
            super.onPageStarted(view, url, favicon);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Intrinsics.checkNotNullParameter(failingUrl, "failingUrl");
            // From API 23 the WebResourceRequest overload below handles errors, so this one
            // returns at once there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return;

            // When AppHelper.isReady() is true nothing is done, not even the event log.
            if (AppHelper.INSTANCE.isReady()) return;

            boolean isImage = false;
            if (failingUrl.contains(".jpg") ||
                    failingUrl.contains(".png") ||
                    failingUrl.contains(".gif")) {
                isImage = true;
            }

            if (description != null) {
                try {
                    // && binds tighter than ||, so connection-reset and ERR_FAILED errors are
                    // ignored for every URL, but name-not-resolved errors only for image URLs.
                    if (description.contains("ERR_CONNECTION_RESET")
                            || description.contains("ERR_FAILED")
                            || description.contains("ERR_NAME_NOT_RESOLVED") && isImage) {
                         return;
                    }
                } catch (Exception ignored) {
                }
            }

            // 결제 관련 URL 들
            if (failingUrl.contains("SetPayParamRequest.php") ||
                    failingUrl.contains("Payment.asp") ||
                    failingUrl.contains("ready.php")) {
                // Hides the view and posts message 2, which makes it visible again 500 ms later.
                setVisibility(View.INVISIBLE);
                messageHandler.sendEmptyMessageDelayed(2, 500);
            }
            // Every error reaching here is logged as event 18, payment URL or not.
            AppHelper.INSTANCE.logEventAsync(18, "", null);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Intrinsics.checkNotNullParameter(request, "request");
            if (AppHelper.INSTANCE.isReady()) return;

            // A null error skips the filters but is still logged below.
            if (error != null) {
                String url = request.getUrl().toString();
                Intrinsics.checkNotNullExpressionValue(url, "url");

                boolean isImage = false;
                if (url.contains(".jpg") ||
                        url.contains(".png") ||
                        url.contains("gif")) {
                    isImage = true;
                }

                String description = error.getDescription().toString();

                try {
                    if (description.contains("ERR_CONNECTION_RESET")
                            || description.contains("ERR_FAILED")
                            || description.contains("ERR_NAME_NOT_RESOLVED") && isImage) {
                        return;
                    }
                } catch (Exception ignored) {
                }
                // 결제 관련 URL 들
                if (url.contains("SetPayParamRequest.php") ||
                        url.contains("Payment.asp") ||
                        url.contains("ready.php")) {
                    setVisibility(View.INVISIBLE);
                    messageHandler.sendEmptyMessageDelayed(2, 500);
                }
            }
            AppHelper.INSTANCE.logEventAsync(18, "", null);
        }
    }

    public final class ChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(@NotNull WebView view, boolean isDialog, boolean isUserGesture, @NotNull Message resultMsg) {
            // Returning true tells the WebView a window will be made. The listener must put a new
            // WebView into resultMsg's WebViewTransport and send the message, or the popup never
            // loads.
            if (resultMsg != null)
                if (getWebViewListener() != null) {
                    getWebViewListener().onNewWindow(resultMsg);
                }
            return true;
        }

        @Override
        public boolean onShowFileChooser(@NotNull WebView webView, @NotNull ValueCallback<Uri[]> filePathCallback, @NotNull FileChooserParams fileChooserParams) {
            // The stored callback must later receive onReceiveValue (null on cancel), or the
            // WebView will not open another chooser.
            AppHelper.INSTANCE.logEventAsync(19, "", null);
            AppHelper.INSTANCE.setFileChooserCallback(filePathCallback);
            AppHelper.INSTANCE.setFileChooserParams(fileChooserParams);
            getContext().sendBroadcast(new Intent("fileUpload"));
            return true;
        }

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            if (request != null) {
                // Grants all requested resources only to origins whose host equals the service
                // site's host. Every other origin is denied.
                if (isServiceHost(request.getOrigin().getHost())) request.grant(request.getResources());
                else request.deny();
            }
        }
    }

    /**
     * Methods run on a WebView background thread, not the UI thread, and any loaded page can call
     * them. Only openExternal checks the page host.
     */
    public final class JavaScriptBridge {

        @JavascriptInterface
        public final void openExternal(String url) {
            // pageHost is volatile because it is written on the UI thread and read on the bridge
            // thread.
            if (url != null && isServiceHost(pageHost)) {
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception ignored) {

                }
            }
        }
        
        @JavascriptInterface
        public final void loginStatus(int userNo, boolean isLogin) {
            // A logout stores -1 whatever userNo the page passes.
            AppHelper.INSTANCE.setUserNo(!isLogin ? -1 : userNo);
        }

        @JavascriptInterface
        public final void purchase(@NotNull String postName, @NotNull String idx, @NotNull String type) {
            Intrinsics.checkNotNullParameter(postName, "postName");
            Intrinsics.checkNotNullParameter(idx, "idx");
            Intrinsics.checkNotNullParameter(type, "type");
            // Integer.parseInt throws NumberFormatException unless type is a decimal integer
            // string such as "7".
            AppHelper.INSTANCE.logEventAsync(Integer.parseInt(type), "", idx);
        }

        @JavascriptInterface
        public final void inAppPurchase(@NotNull String productId, final int quantity, boolean isAutoPay, int price, int coupon, boolean isPoint, final int productGroup) {
            Intrinsics.checkNotNullParameter(productId, "productId");
            Context context = getContext();

            Intent intent = new Intent("requestInAppPurchase");
            // The user number comes from AppHelper, not the page, so it is -1 after a logout
            // reported by loginStatus.
            intent.putExtra("extra_in_app_purchase", new DataItem.InAppPurchaseData(productId, quantity, isPoint, price, AppHelper.INSTANCE.getUserNo(), isAutoPay, productGroup));
            context.sendBroadcast(intent);
        }
    }

    /** Whether host is the service's own web site, FileSunNetworkManager.getWebUrl()'s host. */
    private static boolean isServiceHost(String host) {
        // Parses the configured URL on every call, so a change to getWebUrl takes effect at once.
        return host != null && host.equals(Uri.parse(FileSunNetworkManager.getWebUrl()).getHost());
    }

    public final void setWebViewListener(WebViewListener listener) {
        this.webViewListener = listener;
    }

    @Nullable
    public final WebViewListener getWebViewListener() {
        return this.webViewListener;
    }
    
    /**
     * Kotlin-style companion giving static access to the shared loading flag through the single
     * companion instance.
     */
    public static final class Companion {
        private Companion() {}

        public final boolean isLoadingInProgress() {
            return FileSunWebView.getLoadingInProgress();
        }

        public final void setLoadingInProgress(boolean value) {
            FileSunWebView.setLoadingInProgress(value);
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public static final boolean getLoadingInProgress() {
        return loadingInProgress;
    }

    public static final void setLoadingInProgress(boolean value) {
        loadingInProgress = value;
    }

    public static final Handler getMessageHandler(FileSunWebView view) {
        return view.messageHandler;
    }

    /**
     * Static entry that lets ViewClient reach the private startIntentUrl.
     */
    public static final void openIntentUrl(FileSunWebView view, String url) {
        view.startIntentUrl(url);
    }
}
