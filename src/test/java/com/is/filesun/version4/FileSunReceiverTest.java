/*
 * Follows a plain download link that the app hands to Android's DownloadManager instead of
 * FileSunService. The test acts as the system: it waits for the app's request, copies the
 * request's URL into the request's destination, broadcasts ACTION_DOWNLOAD_COMPLETE with that id,
 * and later ACTION_NOTIFICATION_CLICKED. Along the way it checks the app's toast, its d_log entry,
 * the storageRefresh broadcast, notification 18951 and the activity a click opens, all of which
 * must lead to the storage page.
 */
package com.is.filesun.version4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import answer.AppWithStorage;
import answer.MainPage;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
public class FileSunReceiverTest {
    private Server server;
    private AppWithStorage app;

    @Before
    public void setUp() throws Exception {
        server = MainPage.startServer();
        ShadowStatFs.registerStats("/storage/emulated/0/", 1_000_000, 1_000_000, 1_000_000);
        app = new AppWithStorage().launchGranted();
    }

    @After
    public void tearDown() {
        app.close();
        server.stop();
    }

    @Test
    public void plainDownloadGoesToTheSystemDownloadManagerAndItsCompletionIsNotified() throws Exception {
        Uri link = Uri.parse("https://applink4.example/?mode=n_download&category=2&boardidx=5002&fileidx=103&encode_userno=u1");
        DeepLinkActivity deep = Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        app.controller.newIntent(shadowOf(deep).getNextStartedActivity());
        ShadowDownloadManager shadowManager = shadowOf(app.activity.getSystemService(DownloadManager.class));
        // Polls for up to 20 seconds, settling the app, until a request is enqueued.
        long end = System.currentTimeMillis() + 20_000;
        while (shadowManager.getRequestCount() == 0 && System.currentTimeMillis() < end) AppWithStorage.settle();
        assertEquals(1, shadowManager.getRequestCount());
        // Only the toast's opening word is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("용량이 "));
        assertEquals(1, new File(app.folder, "d_log").list().length);

        // The system downloads the request into its destination, then broadcasts its completion.
        long id = 0;
        while (shadowManager.getRequest(id) == null) id++;
        // The request's id is found by probing upward from 0, as the test has no other handle on
        // it; the count check above guarantees the probe ends.
        DownloadManager.Request request = shadowManager.getRequest(id);
        File target = new File(shadowOf(request).getDestination().getPath());
        assertEquals(app.folder, target.getParentFile());
        // The server's URL for the request must give the same bytes as sample03.mkv, and the
        // destination must sit directly in app.folder.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Path catalogFile = Paths.get(System.getProperty("stub.data"), "files/media/sample03.mkv");
        assertArrayEquals(Files.readAllBytes(catalogFile), Files.readAllBytes(target.toPath()));
        // Sent from the activity as the system would, carrying the finished request's id.
        app.activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppWithStorage.settle();

        assertTrue(shadowOf(app.activity.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "storageRefresh".equals(i.getAction())));
        Notification done = shadowOf(app.activity.getSystemService(NotificationManager.class)).getNotification(18951);
        assertNotNull(done);
        // The notification's content intent asks MainActivity for frag_storage through the
        // fragmentOpen extra.
        assertEquals("frag_storage", shadowOf(done.contentIntent).getSavedIntent().getStringExtra("fragmentOpen"));

        // A click on the system's download notification must start MainActivity with the same
        // extra, and delivering that as a new intent shows the storage page.
        app.activity.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED).putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[] {id}));
        AppWithStorage.settle();
        Intent opened = shadowOf(app.activity.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("frag_storage", opened.getStringExtra("fragmentOpen"));
        app.controller.newIntent(opened);
        AppWithStorage.settle();
        assertNotNull(app.activity.getSupportFragmentManager().findFragmentByTag("frag_storage"));
    }
}
