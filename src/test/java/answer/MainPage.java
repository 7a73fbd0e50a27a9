package answer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.is.filesun.version4.MainActivity;
import com.is.filesun.version4.R;

import java.nio.file.Paths;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.Server;

/** Test helper: starts MainActivity as the launcher (or a notification) does, through the splash, onto the main page. */
public final class MainPage {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private MainPage(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        ShadowActivity.IntentForResult splash = shadowOf(activity).getNextStartedActivityForResult();
        if (splash != null) shadowOf(activity).receiveResult(splash.intent, Activity.RESULT_CANCELED, null);
        idle();
        while (shadowOf(activity).getNextStartedActivity() != null) { }
    }

    /** The app's icon tapped. */
    public static MainPage launch() {
        Context context = ApplicationProvider.getApplicationContext();
        return new MainPage(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** A cold start by the given intent (e.g. a notification's). */
    public static MainPage launch(Intent intent) {
        return new MainPage(intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public WebViewFragment page() {
        return (WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("frag_main");
    }

    public WebView webView() {
        return page().requireView().findViewById(R.id.webview_main);
    }

    public PostRecordingWebView shadowWebView() {
        return Shadow.extract(webView());
    }

    /** The stand-in server, set as the app's server. */
    public static Server startServer() throws Exception {
        Server server = Server.start(Paths.get(System.getProperty("stub.data")), 0, 0);
        System.setProperty("filesun.server", server.baseUrl());
        return server;
    }

    /** ShadowWebView that also records postUrl (a real web view loads the URL with the body). */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        public byte[] lastPostData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            lastPostData = postData;
            loadUrl(url);
        }
    }
}
