package answer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.billing.FileSunNetworkManager;
import app.database.AppHelper;

import com.is.filesun.version4.MainActivity;
import com.is.filesun.version4.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainPage.PostRecordingWebView.class)
public class WebViewFragmentTest {
    private static final String SITE = "https://m.skydisk.example/";
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = MainPage.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homePageIsPostedWithTheAppParams() {
        MainPage app = MainPage.launch();
        assertEquals("frag_main", app.activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment).getTag());
        assertEquals(FileSunNetworkManager.getWebUrl(), app.shadowWebView().getLastLoadedUrl());
        // The home page is loaded by POST, and its body is exactly the app's query-parameter
        // string.
        assertEquals(AppHelper.INSTANCE.getQueryParams(), new String(app.shadowWebView().lastPostData, UTF_8));
    }

    @Test
    public void openUrlIsLoadedByGet() {
        MainPage app = MainPage.launch();
        // Cleared first, so a null afterwards shows that the openUrl load posted nothing and used
        // GET.
        app.shadowWebView().lastPostData = null;
        app.controller.newIntent(new Intent(app.activity, MainActivity.class).putExtra("openUrl", SITE + "disk/?mode=scrap"));
        MainPage.idle();
        assertEquals(SITE + "disk/?mode=scrap", app.shadowWebView().getLastLoadedUrl());
        assertNull(app.shadowWebView().lastPostData);
    }

    @Test
    public void pullToRefreshReloadsThePage() {
        MainPage app = MainPage.launch();
        SwipeRefreshLayout swipe = app.page().requireView().findViewById(R.id.layout_swipe);
        // SwipeRefreshLayout has no getter for its listener, so it is read from the private field.
        // Calling it directly stands in for a pull gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(swipe, "mListener");
        app.shadowWebView().lastPostData = null;
        refresh.onRefresh();
        assertEquals(FileSunNetworkManager.getWebUrl(), app.shadowWebView().getLastLoadedUrl());
        // On the home page, a refresh posts the page again instead of reloading it.
        assertNotNull(app.shadowWebView().lastPostData);

        app.controller.newIntent(new Intent(app.activity, MainActivity.class).putExtra("openUrl", SITE + "disk/"));
        MainPage.idle();
        refresh.onRefresh();
        // Once another URL has been opened, a refresh reloads the current page: exactly one reload
        // call, with no new POST of the home page.
        assertEquals(1, app.shadowWebView().getReloadInvocations());
    }

    @Test
    public void backGoesBackInTheWebElsePressAgainThenQuits() {
        MainPage app = MainPage.launch();
        app.shadowWebView().setCanGoBack(true);
        app.activity.onBackPressed();
        MainPage.idle();
        // With web history available, back is passed to the page as a history.go(-1) script load;
        // the activity stays open.
        assertEquals("javascript:history.go(-1);", app.shadowWebView().getLastLoadedUrl());

        app.shadowWebView().setCanGoBack(false);
        app.activity.onBackPressed();
        MainPage.idle();
        assertEquals("뒤로가기를 한 번 더 누르시면 앱이 종료됩니다.", ShadowToast.getTextOfLatestToast());
        // With no history, the first press only shows the warning toast. The second press finishes
        // the activity and kills the process.
        assertFalse(app.activity.isFinishing());
        app.activity.onBackPressed();
        MainPage.idle();
        assertTrue(app.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void windowOpenShowsThePopupAndItsExitButtonClosesIt() {
        MainPage app = MainPage.launch();
        // The transport travels inside the message. onCreateWindow must place the popup's WebView
        // in it, which the assertSame below checks.
        WebView.WebViewTransport transport = app.webView().new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        app.shadowWebView().getWebChromeClient().onCreateWindow(app.webView(), false, true, message);
        MainPage.idle();

        DialogFragment popup = (DialogFragment) app.activity.getSupportFragmentManager().findFragmentByTag("webViewDialog");
        assertTrue(popup.getDialog().isShowing());
        WebView popupView = popup.getDialog().findViewById(R.id.webview_popup);
        assertSame(popupView, transport.getWebView());

        ShadowWebView popupShadow = Shadow.extract(popupView);
        // True means the popup's client handled the market: link itself, by starting an activity
        // for that URI rather than loading it.
        assertTrue(popupShadow.getWebViewClient().shouldOverrideUrlLoading(popupView, "market://details?id=com.example.pay"));
        Intent started = shadowOf(app.activity.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.pay"), started.getData());

        popup.getDialog().findViewById(R.id.btn_exit).performClick();
        MainPage.idle();
        assertNull(app.activity.getSupportFragmentManager().findFragmentByTag("webViewDialog"));
    }

    @Test
    public void popupMadeAnewByTheSystemCloses() {
        MainPage app = MainPage.launch();
        WebView.WebViewTransport transport = app.webView().new WebViewTransport();
        app.shadowWebView().getWebChromeClient().onCreateWindow(app.webView(), false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        MainPage.idle();
        // After the activity is rebuilt, the popup dialog fragment is expected to be gone rather
        // than restored.
        app.controller.recreate();
        MainPage.idle();
        assertNull(app.controller.get().getSupportFragmentManager().findFragmentByTag("webViewDialog"));
    }

    @Test
    public void fileChooserHandsEveryChosenImageToThePage() {
        MainPage app = MainPage.launch();
        List<Uri[]> answers = new ArrayList<>();
        app.shadowWebView().getWebChromeClient().onShowFileChooser(app.webView(), answers::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"); }
        });
        MainPage.idle();

        ShadowActivity.IntentForResult chooser = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals("image/*", chooser.intent.getType());
        assertTrue(chooser.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri first = Uri.parse("content://media/external/images/media/1");
        Uri second = Uri.parse("content://media/external/images/media/2");
        // Two picks are returned as ClipData, the way a multiple-choice picker answers. Both must
        // reach the page in one array, delivered once.
        ClipData picked = ClipData.newRawUri("", first);
        picked.addItem(new ClipData.Item(second));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(app.activity).receiveResult(chooser.intent, Activity.RESULT_OK, result);
        MainPage.idle();
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[] {first, second}, answers.get(0));
    }

    @Test
    public void clearWebViewClearsCookiesAndCache() {
        MainPage app = MainPage.launch();
        CookieManager.getInstance().setCookie(SITE, "login=1");
        app.activity.sendBroadcast(new Intent("clearWebView"));
        MainPage.idle();
        assertNull(CookieManager.getInstance().getCookie(SITE));
        assertTrue(app.shadowWebView().wasClearCacheCalled());
        // The broadcast shows the same toast as the settings page's cookie-clearing row, after
        // clearing both cookies and the WebView cache.
        assertEquals("쿠키 삭제를 완료하였습니다.", ShadowToast.getTextOfLatestToast());
    }
}
