/*
 * Runs downloads through FileSunService end to end against the Server over the data folder. A link
 * goes through DeepLinkActivity into the running MainActivity held by AppWithStorage, and
 * runService plays the system's part, creating the service once and handing it each start intent
 * in order. The service writes into app.folder, and tests poll with waitFor until a file or
 * notification 23895 appears, then compare bytes with the originals under MEDIA. One
 * ServiceController lasts the whole test so cancel and removal intents reach the running instance;
 * tearDown destroys it before closing the app and stopping the server.
 */
package com.is.filesun.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import answer.AppWithStorage;
import answer.DownloadListFragment;
import answer.PlayerLaunch;

import com.is.filesun.version4.DeepLinkActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
public class FileSunServiceTest {
    /**
     * The originals the server sends; downloads are compared with these byte for byte.
     */
    private static final Path MEDIA = Paths.get(System.getProperty("stub.data"), "files");
    private Server server;
    private AppWithStorage app;
    private ServiceController<FileSunService> service;

    @Before
    public void setUp() throws Exception {
        server = Server.start(Paths.get(System.getProperty("stub.data")), 0, 2121);
        // Set before the app launches, so its requests go to this server.
        System.setProperty("filesun.server", server.baseUrl());
        // Makes StatFs queries on the external storage root report free blocks rather than none.
        ShadowStatFs.registerStats("/storage/emulated/0/", 1_000_000, 1_000_000, 1_000_000);
        app = new AppWithStorage().launchGranted();
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        app.close();
        server.stop();
    }

    /** The web page's download link, handed through DeepLinkActivity to the running MainActivity. */
    static void webRequest(AppWithStorage app, String mode, String fileIdx) {
        // fileIdx may list several ids joined by ^^^^, as the batch test does.
        Uri link = Uri.parse("https://applink4.example/?mode=" + mode + "&category=1&boardidx=5001&fileidx=" + fileIdx + "&encode_userno=u1");
        DeepLinkActivity deep = Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        // The activity DeepLinkActivity starts is handed to the already running MainActivity as a
        // new intent, not launched afresh.
        app.controller.newIntent(shadowOf(deep).getNextStartedActivity());
        AppWithStorage.settle();
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls on wall-clock time for up to 90 seconds, settling the app between checks; on
        // timeout the latest toast goes into the error to show what the app last reported.
        long end = System.currentTimeMillis() + 90_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            AppWithStorage.settle();
        }
    }

    /** What the system does with the app's startForegroundService: creates the service and hands it the intent. */
    private FileSunService runService() {
        Intent start = shadowOf(app.activity.getApplication()).getNextStartedService();
        assertEquals(FileSunService.class.getName(), start.getComponent().getClassName());
        // Built only once per test, so a later call sends its intent to the same service instance.
        if (service == null) service = Robolectric.buildService(FileSunService.class, start).create();
        service.withIntent(start).startCommand(0, 1);
        return service.get();
    }

    private Notification notification(int id) {
        NotificationManager manager = app.activity.getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification(id);
    }

    private static byte[] bytes(Path p) throws Exception {
        return Files.readAllBytes(p);
    }

    @Test
    public void webDownloadLandsFileAndSubtitleThenNotifiesCompletion() throws Exception {
        webRequest(app, "h_download", "101");
        FileSunService running = runService();
        File movie = new File(app.folder, "Sample Movie 01.mp4");
        // Once notification 23895 is posted, the movie and its .srt must match the originals,
        // d_log must hold exactly one entry, storageRefresh must have been broadcast and the
        // service must have stopped itself.
        waitFor(() -> notification(23895) != null);
        assertArrayEquals(bytes(MEDIA.resolve("media/sample01.mp4")), bytes(movie.toPath()));
        assertArrayEquals(bytes(MEDIA.resolve("subtitles/sample01.srt")), bytes(new File(app.folder, "Sample Movie 01.srt").toPath()));
        assertEquals(1, new File(app.folder, "d_log").list().length);
        assertTrue(shadowOf(app.activity.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "storageRefresh".equals(i.getAction())));
        assertTrue(shadowOf(running).isStoppedBySelf());
        Intent open = shadowOf(notification(23895).contentIntent).getSavedIntent();
        AppWithStorage tapped = new AppWithStorage();
        // Opening the notification's intent in a fresh MainActivity must show the storage page.
        tapped.controller = Robolectric.buildActivity(com.is.filesun.version4.MainActivity.class, open).setup();
        AppWithStorage.settle();
        assertNotNull(tapped.controller.get().getSupportFragmentManager().findFragmentByTag("frag_storage"));
        tapped.close();
    }

    @Test
    public void secondRequestForTheSameFileIsSavedUnderANewName() throws Exception {
        webRequest(app, "h_download", "101");
        // Two requests leave two start intents; each runService consumes one, and the second waits
        // until the first file exists.
        webRequest(app, "h_download", "101");
        runService();
        waitFor(() -> new File(app.folder, "Sample Movie 01.mp4").exists());
        runService();
        waitFor(() -> notification(23895) != null);
        // The second copy gets " (1)" before the extension, and its subtitle is renamed the same
        // way.
        assertArrayEquals(bytes(MEDIA.resolve("media/sample01.mp4")), bytes(new File(app.folder, "Sample Movie 01 (1).mp4").toPath()));
        assertTrue(new File(app.folder, "Sample Movie 01 (1).srt").exists());
    }

    @Test
    public void batchWhoseLastItemFailsEndsWithTheCompletionNotification() throws Exception {
        server.stop();
        // Restarted on a copy of the data so a served file can be changed without touching the
        // originals under MEDIA.
        Path data = PlayerLaunch.dataCopy();
        server = Server.start(data, 0, 2121);
        System.setProperty("filesun.server", server.baseUrl());
        webRequest(app, "h_download", "101^^^^102");
        // Appended after the request for 101 and 102 was made, so sample02.mp4 is one byte longer
        // than when it was listed; the batch must still end in notification 23895, with the first
        // file intact.
        Files.write(data.resolve("files/media/sample02.mp4"), new byte[] {1}, java.nio.file.StandardOpenOption.APPEND);
        FileSunService running = runService();
        waitFor(() -> notification(23895) != null);
        assertArrayEquals(bytes(MEDIA.resolve("media/sample01.mp4")), bytes(new File(app.folder, "Sample Movie 01.mp4").toPath()));
        assertTrue(shadowOf(running).isStoppedBySelf());
    }

    @Test
    public void webRequestWithTheServerUnreachableToastsTheNetworkMessage() {
        server.stop();
        webRequest(app, "h_download", "101");
        assertEquals("네트워크 상태가 불안정합니다. 연결을 확인해주세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelFromTheNotificationDeletesTheUnfinishedFile() {
        webRequest(app, "h_download", "101");
        FileSunService running = runService();
        File movie = new File(app.folder, "Sample Movie 01.mp4");
        waitFor(movie::exists);
        Notification progress = shadowOf(running).getLastForegroundNotification();
        // The first action on the foreground progress notification holds the cancel intent, sent
        // here to the same service as start id 2.
        Intent cancel = shadowOf(progress.actions[0].actionIntent).getSavedIntent();
        service.withIntent(cancel).startCommand(0, 2);
        waitFor(() -> shadowOf(running).isStoppedBySelf());
        assertEquals("다운로드가 취소되었습니다.", ShadowToast.getTextOfLatestToast());
        // The partial movie and its subtitle are both removed, and notification 23895 is never
        // posted.
        assertFalse(movie.exists());
        assertFalse(new File(app.folder, "Sample Movie 01.srt").exists());
        assertTrue(notification(23895) == null);
    }

    @Test
    public void deletingTheDownloadingFileOnTheStoragePageCancelsItButOtherFilesDoNot() throws Exception {
        // A 100-byte file beside the download, so deleting it can be shown to leave the download
        // running.
        Files.write(new File(app.folder, "other.mp4").toPath(), new byte[100]);
        DownloadListFragment page = app.openStorage();
        webRequest(app, "h_download", "101");
        FileSunService running = runService();
        File movie = new File(app.folder, "Sample Movie 01.mp4");
        waitFor(movie::exists);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app.activity, FileSunService.class);
        // ActivityManager is made to list FileSunService as running, and storageRefresh is
        // broadcast so the storage page picks up the files.
        shadowOf(app.activity.getSystemService(ActivityManager.class)).setServices(List.of(info));
        app.activity.sendBroadcast(new Intent("storageRefresh"));
        AppWithStorage.settle();
        deleteOnPage(page, "other.mp4");
        // Deleting another file must not stop the service; deleting the file being written must
        // stop it and remove the file.
        assertFalse(shadowOf(running).isStoppedBySelf());
        deleteOnPage(page, "Sample Movie 01.mp4");
        waitFor(() -> shadowOf(running).isStoppedBySelf());
        assertFalse(movie.exists());
        assertTrue(notification(23895) == null);
    }

    /** Long-press the row (edit mode), tap it (checked), tap "delete"; the removal reaches the running service. */
    private void deleteOnPage(DownloadListFragment page, String name) {
        androidx.recyclerview.widget.RecyclerView list = page.requireView().findViewById(com.is.filesun.version4.R.id.recyclerview_list);
        // 0x40000000 is View.MeasureSpec.EXACTLY, so the list is measured and laid out at exactly
        // 1080 by 4000 pixels; without a layout no holders are bound and
        // findViewHolderForAdapterPosition returns null.
        list.measure(1080 | 0x40000000, 4000 | 0x40000000);
        list.layout(0, 0, 1080, 4000);
        android.view.View row = null;
        // The last row whose name matches is kept; if none matches, row stays null and the long
        // click throws.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.View v = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.contentEquals(((android.widget.TextView) v.findViewById(com.is.filesun.version4.R.id.textview_name)).getText())) row = v;
        }
        row.performLongClick();
        AppWithStorage.settle();
        // Laid out again because the long click switches the list into edit mode, which may rebind
        // its rows.
        list.measure(1080 | 0x40000000, 4000 | 0x40000000);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.View v = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.contentEquals(((android.widget.TextView) v.findViewById(com.is.filesun.version4.R.id.textview_name)).getText())) v.performClick();
        }
        AppWithStorage.settle();
        page.requireView().findViewById(com.is.filesun.version4.R.id.textview_right_title).performClick();
        AppWithStorage.settle();
        AppWithStorage.settle();
        // The delete starts a service intent, which is handed to the running service here as start
        // id 3.
        Intent removal = shadowOf(app.activity.getApplication()).getNextStartedService();
        service.withIntent(removal).startCommand(0, 3);
        AppWithStorage.settle();
        AppWithStorage.settle();
    }
}
