/*
 * Hands FCMService bundles shaped the way Firebase Cloud Messaging delivers them and checks the
 * single notification the app posts: its title and text, or that none appears when AppHelper's
 * push setting is off. A tap is played by taking the notification's content intent and either
 * launching MainPage with it or giving it to the running activity as a new intent. The web view's
 * last loaded URL then shows where the tap led. Each test starts the server from
 * MainPage.startServer and stops it afterwards.
 */
package com.is.filesun.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import answer.MainPage;
import app.billing.FileSunNetworkManager;
import app.database.AppHelper;
import com.is.filesun.version4.R;

import java.time.Duration;
import java.util.Objects;

import me.ibrahimsn.lib.NiceBottomBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainPage.PostRecordingWebView.class)
public class FCMServiceTest {
    private static final String SITE = "https://m.skydisk.example/";
    private Server server;
    /**
     * Static and only ever increased, so every delivery in the run gets its own google.message_id.
     */
    private static int messageId;

    @Before
    public void setUp() throws Exception {
        server = MainPage.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A push with a notification part, delivered to the app's messaging service as Firebase hands it over. */
    private void deliver(String title, String body, String url) {
        Bundle message = new Bundle();
        message.putString("google.message_id", "fcm-test-" + (++messageId));
        message.putString("from", "12345");
        // gcm.n.e set to 1 marks a notification message; title, body and url are left out of the
        // bundle when null rather than sent empty.
        message.putString("gcm.n.e", "1");
        if (title != null) message.putString("gcm.notification.title", title);
        if (body != null) message.putString("gcm.notification.body", body);
        if (url != null) message.putString("url", url);
        // A new service instance is created for each delivery.
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(message));
        // Lets the work the service posted run before the test looks at notifications.
        MainPage.idle();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification shown() {
        // Exactly one notification must exist, so a second delivery has to replace the first
        // rather than add another.
        assertEquals(1, shadowOf(notifications()).size());
        return shadowOf(notifications()).getAllNotifications().get(0);
    }

    /** The user taps the notification. */
    private static Intent tap() {
        return shadowOf(shown().contentIntent).getSavedIntent();
    }

    @Test
    public void pushShowsItsTitleAndBody() {
        AppHelper.INSTANCE.setPushAlert(true);
        deliver("New files", "Three new files in your folder", SITE + "disk/");
        Notification notification = shown();
        assertEquals("New files", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The body is read from the big-text extra, not the plain text one.
        assertEquals("Three new files in your folder", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    @Test
    public void pushSettingOffShowsNothing() {
        AppHelper.INSTANCE.setPushAlert(false);
        deliver("New files", "Three new files in your folder", SITE + "disk/");
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void tapOnAStoppedAppLoadsTheUrlAfterTheSplash() {
        deliver("Event", "Open it", SITE + "event/");
        // The tap intent is the launch intent, as when the app is not running; its URL must be the
        // one loaded once the app is up.
        MainPage app = MainPage.launch(tap());
        assertEquals(SITE + "event/", app.shadowWebView().getLastLoadedUrl());
    }

    @Test
    public void tapOpensTheLatestMessagesUrlInTheRunningApp() {
        MainPage app = MainPage.launch();
        deliver("First", "first", SITE + "first/");
        deliver("Second", "second", SITE + "second/");
        // The tap reaches the running activity as a new intent, and only the second message's URL
        // may be loaded.
        app.controller.newIntent(tap());
        MainPage.idle();
        assertEquals(SITE + "second/", app.shadowWebView().getLastLoadedUrl());
    }

    @Test
    public void tapWhileTheSettingsPageIsShownReturnsToTheMainPageWithTheUrl() {
        MainPage app = MainPage.launch();
        ((NiceBottomBar) app.activity.findViewById(R.id.navigation_bottom)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("frag_settings", app.activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment).getTag());
        deliver("Notice", "notice", SITE + "notice/view.php?no=31");
        app.controller.newIntent(tap());
        MainPage.idle();
        assertEquals("frag_main", app.activity.getSupportFragmentManager().findFragmentById(R.id.layout_fragment).getTag());
        assertEquals(SITE + "notice/view.php?no=31", app.shadowWebView().getLastLoadedUrl());
    }

    @Test
    public void pushWithoutUrlTitleOrBodyOpensTheHomePageAndShowsNoNull() {
        deliver(null, null, null);
        Notification notification = shown();
        // Objects.toString turns a missing extra into empty too, so either a missing or an empty
        // title passes, but the text null does not.
        assertEquals("", Objects.toString(notification.extras.getCharSequence(Notification.EXTRA_TITLE), ""));
        assertEquals("", Objects.toString(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT), ""));
        MainPage app = MainPage.launch(tap());
        // With no url in the message the tap loads the service's home page.
        assertEquals(FileSunNetworkManager.getWebUrl(), app.shadowWebView().getLastLoadedUrl());
    }
}
