/*
 * Drives the app's web view inside an activity that MainPage launches, calling its WebViewClient
 * callbacks and its JavaScript interface directly instead of loading real pages. Each test then
 * reads what the app left behind in Robolectric: started activities, toasts, broadcasts,
 * AppHelper's user number and the view's visibility. The server from MainPage.startServer is
 * started before the launch. tearDown puts back AppHelper's ready flag and FileSunWebView's
 * loading flag, because both are held outside the activity and would otherwise carry into the next
 * test.
 */
package com.is.filesun.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.test.core.app.ApplicationProvider;

import answer.MainPage;
import app.billing.FileSunNetworkManager;
import app.database.AppHelper;
import app.database.DataItem;

import com.is.filesun.version4.DeepLinkActivity;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainPage.PostRecordingWebView.class)
public class FileSunWebViewTest {
    private Server server;
    private MainPage app;

    @Before
    public void setUp() throws Exception {
        server = MainPage.startServer();
        app = MainPage.launch();
    }

    @After
    public void tearDown() {
        server.stop();
        AppHelper.INSTANCE.setReady(true);
        FileSunWebView.setLoadingInProgress(false);
    }

    /** What the web view asks its client when the page navigates to the URL. */
    private boolean navigate(String url) {
        WebView view = app.webView();
        WebViewClient client = app.shadowWebView().getWebViewClient();
        // True means the client took the URL over and the web view does not load it itself.
        return client.shouldOverrideUrlLoading(view, request(url));
    }

    private static WebResourceRequest request(String url) {
        // A main-frame GET with a user gesture and no headers; only the URL differs between
        // requests.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private Intent nextStarted() {
        // Pops the next activity start the application recorded, or null when none, so each call
        // consumes one start.
        return shadowOf(app.activity.getApplication()).getNextStartedActivity();
    }

    /**
     * Registers the activity plus a VIEW filter with DEFAULT and BROWSABLE categories for the
     * scheme, so intent resolution in the shadow package manager finds it.
     */
    private static void install(ComponentName activity, String scheme) {
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void urlsAreRouted() {
        // The service's own site stays in the web view: false, and no activity starts.
        assertFalse(navigate("https://m.skydisk.example/disk/"));
        assertNull(nextStarted());

        String link = "https://applink4.example/?mode=n_download&category=1&boardidx=5&fileidx=7&encode_userno=u";
        assertTrue(navigate(link));
        Intent deepLink = nextStarted();
        assertEquals(DeepLinkActivity.class.getName(), deepLink.getComponent().getClassName());
        assertEquals(Uri.parse(link), deepLink.getData());
        // A second deep link right after the first is still taken over but opens nothing and shows
        // the loading toast; once the main looper has run 5 seconds of posted work, the same link
        // opens DeepLinkActivity again.
        assertTrue(navigate(link));
        assertNull(nextStarted());
        assertEquals("페이지 로딩 중입니다. 잠시 후 다시 시도해주세요.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(navigate(link));
        assertEquals(Uri.parse(link), nextStarted().getData());

        // Nothing here opens the link, not even a store or a browser: the page stays.
        shadowOf(app.activity.getApplication()).checkActivities(true);
        assertTrue(navigate("intent://pay#Intent;scheme=payapp;package=com.example.pay;end"));
        assertNull(nextStarted());

        // Installed here: a browser and a pay app that takes payapp: links.
        install(new ComponentName("com.example.browser", "com.example.browser.Main"), "https");
        install(new ComponentName("com.example.pay", "com.example.pay.Main"), "payapp");
        shadowOf(app.activity.getApplication()).checkActivities(true);
        assertTrue(navigate("intent://pay#Intent;scheme=payapp;package=com.example.pay;end"));
        assertEquals("com.example.pay", nextStarted().getPackage());
        assertTrue(navigate("intent://pay#Intent;scheme=payapp;package=com.example.wallet;end"));
        // The named package is missing, so the app opens that package's store details page over
        // https instead, which the installed browser can take.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.wallet"), nextStarted().getData());
    }

    @Test
    public void javaScriptBridgeAnswersThePage() {
        FileSunWebView.JavaScriptBridge bridge = (FileSunWebView.JavaScriptBridge) app.shadowWebView().getJavascriptInterface("app");
        // the service's page has started, as the web view tells its client
        app.shadowWebView().getWebViewClient().onPageStarted(app.webView(), FileSunNetworkManager.getWebUrl(), null);

        // openExternal leaves the page by starting an ACTION_VIEW for the given URL.
        bridge.openExternal("https://example.org/notice");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.org/notice"), browser.getData());

        bridge.loginStatus(77, true);
        assertEquals(77, AppHelper.INSTANCE.getUserNo());
        // Nothing purchase does is checked; the call only has to complete.
        bridge.purchase("post", "12", "5");

        bridge.inAppPurchase("point_1000", 2, false, 1000, 300, true, 4);
        List<Intent> sent = shadowOf(app.activity.getApplication()).getBroadcastIntents();
        Intent purchase = sent.get(sent.size() - 1);
        assertEquals("requestInAppPurchase", purchase.getAction());
        DataItem.InAppPurchaseData data = purchase.getParcelableExtra("extra_in_app_purchase");
        // The parcelled data carries 77 from loginStatus in place of the 300 passed, and the
        // call's false and true appear as true and false in the third and sixth constructor
        // positions.
        assertEquals(new DataItem.InAppPurchaseData("point_1000", 2, true, 1000, 77, false, 4), data);

        bridge.loginStatus(77, false);
        assertEquals(-1, AppHelper.INSTANCE.getUserNo());
    }

    @Test
    public void paymentPageErrorHidesTheViewAndShowsItAgain() {
        // Cleared before the error arrives, so it is handled in the not-ready state; tearDown sets
        // it back.
        AppHelper.INSTANCE.setReady(false);
        WebView view = app.webView();
        app.shadowWebView().getWebViewClient().onReceivedError(view, request("https://pay.example/ready.php"), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
        assertEquals(View.INVISIBLE, view.getVisibility());
        // The hide is undone by work posted to the main looper; half a second of idle time is
        // enough to run it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
