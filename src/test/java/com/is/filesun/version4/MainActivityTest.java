// The app's start and shell: launcher → splash → main page, the bottom bar, Back, and MainActivity's launch housekeeping.
package com.is.filesun.version4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import answer.MainPage;

import app.billing.FileSunNetworkManager;
import app.database.AppHelper;

import java.time.Duration;

import me.ibrahimsn.lib.NiceBottomBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainPage.PostRecordingWebView.class)
public class MainActivityTest {
    private Server server;
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = MainPage.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherStartsThroughTheSplashOntoTheHomePage() {
        MainActivity main = launch(true);
        assertEquals("frag_main", top(main).getTag());
        WebView web = top(main).requireView().findViewById(R.id.webview_main);
        assertEquals(FileSunNetworkManager.getWebUrl(), ((ShadowWebView) Shadow.extract(web)).getLastLoadedUrl());
        assertEquals(1, AppHelper.INSTANCE.getAppExecuteCount());
        ShadowContentResolver.InsertStatement folder = shadowOf(main.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL), folder.getUri());
        assertEquals("Download/FileSun/", folder.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    }

    @Test
    public void refusedMediaPermissionQuits() {
        MainActivity main = launch(false);
        assertEquals("하늘디스크 앱 이용을 위해 미디어 읽기 권한이 필요합니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void bottomBarOpensSettingsAndChargeAndBackReturnsToTheRightPage() {
        MainActivity main = launch(true);
        tapBar(main, 4);
        assertEquals("frag_settings", top(main).getTag());
        assertEquals(4, bar(main).getActiveItem());
        top(main).requireView().findViewById(R.id.setting_row_24).performClick(); // FAQ
        settle(300);
        assertEquals("frag_faq", top(main).getTag());
        main.onBackPressed();
        settle(300);
        assertEquals("frag_settings", top(main).getTag());
        main.onBackPressed();
        settle(300);
        assertEquals("frag_main", top(main).getTag());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("frag_settings"));

        // logged in on the site, the home page loaded: the charge item opens the shop, Back returns to the main page
        CookieManager.getInstance().setCookie(FileSunNetworkManager.getWebUrl(), "fs_login=stub-session-1001");
        ((ShadowWebView) Shadow.extract(top(main).requireView().findViewById(R.id.webview_main))).performSuccessfulPageLoadClientCallbacks();
        tapBar(main, 0);
        assertEquals(1001, AppHelper.INSTANCE.getUserNo());
        // a link in the site to the scrap page: the bar follows the URL
        ((WebView) top(main).requireView().findViewById(R.id.webview_main)).loadUrl(FileSunNetworkManager.getWebUrl() + "disk/?mode=scrap");
        settle(300);
        assertEquals(2, bar(main).getActiveItem());
        tapBar(main, 3);
        assertEquals("frag_charge", top(main).getTag());
        main.onBackPressed();
        settle(300);
        assertEquals("frag_main", top(main).getTag());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("frag_charge"));
    }

    @Test
    public void reviewDialogAtTheThresholdOpensTheStorePage() {
        AppHelper.INSTANCE.setAppExecuteCount(29);
        MainActivity main = launch(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("frag_review"));
        tapText(dialog.getWindow().getDecorView(), "좋아요!");
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), shadowOf(main).getNextStartedActivity().getData());
        assertFalse(AppHelper.INSTANCE.isShowReviewDialog());
        assertEquals(0, AppHelper.INSTANCE.getAppExecuteCount());
        assertEquals(60, AppHelper.INSTANCE.getAppExecuteCountStandard());
    }

    @Test
    public void batterySaverDialogAllowOpensTheSystemScreenAndRefuseIsRemembered() {
        // the device's settings app offers the battery optimisation screen
        Context context = ApplicationProvider.getApplicationContext();
        ComponentName settingsApp = new ComponentName("com.android.settings", "com.android.settings.RequestIgnoreBatteryOptimizations");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(settingsApp);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(settingsApp, new IntentFilter(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) {{ addDataScheme("package"); addCategory(Intent.CATEGORY_DEFAULT); }});

        MainActivity main = launch(true);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("frag_battery"));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "허용");
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        controller.pause().stop().destroy();

        main = launch(true);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "거부");
        assertEquals(1, AppHelper.INSTANCE.getShowBatterySaver());
        controller.pause().stop().destroy();

        main = launch(true);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("frag_battery"));
    }

    @Test
    public void lostConnectionToasts() {
        MainActivity main = launch(true);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) callback.onLost(Shadow.newInstanceOf(Network.class));
        assertEquals("네트워크 연결이 끊어졌습니다. 연결을 확인해주세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(AppHelper.INSTANCE.isNetworkConnected());
    }

    @Test
    public void browseActivityStartsMainActivityAndFinishes() {
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        Intent started = shadowOf(browse).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("splashSkip", false));
        assertTrue(browse.isFinishing());
    }

    @Test
    public void testActivityConfirmButtonCountsUp() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.confirm_button).performClick();
        test.findViewById(R.id.confirm_button).performClick();
        assertEquals(Integer.valueOf(3), test.getCounter().getValue());
    }

    /** The launcher's tap: the launcher intent, then the splash run for its result with the permission dialog answered. */
    private MainActivity launch(boolean allow) {
        assertEquals(MainActivity.class.getName(), MainPage.launcherIntent().getComponent().getClassName());
        controller = MainPage.startThroughSplash(allow);
        MainActivity main = controller.get();
        settle(500);
        return main;
    }

    private static Fragment top(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
    }

    private static NiceBottomBar bar(MainActivity main) {
        return main.findViewById(R.id.navigation_bottom);
    }

    private static void tapBar(MainActivity main, int index) {
        bar(main).getChildAt(index).performClick();
        settle(1500);
    }

    private static void tapText(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        view.performClick();
        settle(300);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the app's background work (server calls) finish and runs what it posts to the main thread. */
    private static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(25); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
