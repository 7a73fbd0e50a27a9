package answer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.is.filesun.version4.MainActivity;
import com.is.filesun.version4.R;
import com.is.filesun.version4.SplashActivity;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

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
        controller = start(intent);
        activity = controller.get();
        idle();
        while (shadowOf(activity).getNextStartedActivity() != null) { }
    }

    /** The launcher's intent for the app's icon. */
    public static Intent launcherIntent() {
        Context context = ApplicationProvider.getApplicationContext();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** MainActivity started by the intent; the splash it opens for a result comes back cancelled (no permission dialog). */
    public static ActivityController<MainActivity> start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowActivity.IntentForResult splash = shadowOf(controller.get()).getNextStartedActivityForResult();
        if (splash != null) shadowOf(controller.get()).receiveResult(splash.intent, Activity.RESULT_CANCELED, null);
        return controller;
    }

    /** MainActivity started by the launcher, the splash it opens run for its result with the permission dialog answered. */
    public static ActivityController<MainActivity> startThroughSplash(boolean allow) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, started.intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.PermissionsRequest asked = shadowOf(splash.get()).getLastRequestedPermission();
        if (asked != null) {
            int[] grants = new int[asked.requestedPermissions.length];
            Arrays.fill(grants, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (allow) shadowOf(splash.get().getApplication()).grantPermissions(asked.requestedPermissions);
            splash.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, grants);
        }
        assertTrue(splash.get().isFinishing());
        ShadowActivity result = shadowOf(splash.get());
        splash.pause().stop().destroy();
        shadowOf(main.get()).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        return main;
    }

    /** The app's icon tapped. */
    public static MainPage launch() {
        return new MainPage(launcherIntent());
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
