/*
 * Exercises the download list page end to end: the folder grant through the document picker, rows
 * with size, age and subtitle label, both reload paths, sorting and its persistence, help,
 * playback, external viewing, edit-mode deletion and in-place rename. Before each test, setUp
 * fills the folder with four files of known size and age. openStorage launches MainActivity, picks
 * the folder and opens the list through the my-content dialog. rows lays the RecyclerView out at a
 * fixed size so every row has a view holder, and row and names read from it. Tests that need more
 * files create them before or after opening the page.
 */
package answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.database.AppHelper;
import app.database.MediaItem;

import com.is.filesun.version4.MainActivity;
import com.is.filesun.version4.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.host.ExternalStorageDocuments;

@RunWith(RobolectricTestRunner.class)
public class DownloadListFragmentTest {
    /**
     * One day in milliseconds, used to back-date files.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private AppWithStorage app;
    private MainActivity activity;
    private File folder;

    @Before
    public void setUp() throws Exception {
        app = new AppWithStorage();
        folder = app.folder;
        // By date the order is book, movie, song; by size it is movie 3000 > song 2000 > book 1000
        // bytes. movie.srt becomes movie.mp4's subtitle and is not a row of its own.
        file("movie.mp4", 3000, 2);
        file("movie.srt", 10, 2);
        file("song.mp3", 2000, 5);
        file("book.zip", 1000, 1);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * The file gets size zero bytes and a modification time daysAgo days back; the product is
     * computed in long because DAY is long.
     */
    private File file(String name, int size, int daysAgo) throws Exception {
        File f = new File(folder, name);
        Files.write(f.toPath(), new byte[size]);
        f.setLastModified(System.currentTimeMillis() - daysAgo * DAY);
        return f;
    }

    private void settle() {
        AppWithStorage.settle();
    }

    /**
     * This also sets the activity field, which the tests use for broadcasts and the back key.
     */
    private DownloadListFragment openStorage() {
        app.launchGranted();
        activity = app.activity;
        return app.openStorage();
    }

    private RecyclerView list(DownloadListFragment page) {
        return page.requireView().findViewById(R.id.recyclerview_list);
    }

    /** Each row as "name|size|age|subtitle label", in the list's order. */
    private List<String> rows(DownloadListFragment page) {
        RecyclerView list = list(page);
        // Without measuring and laying out the list, findViewHolderForAdapterPosition returns
        // null; a list 4000 px tall gives every row in these tests a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            out.add(text(row, R.id.textview_name) + "|" + text(row, R.id.textview_size) + "|" + text(row, R.id.textview_date) + "|" + text(row, R.id.textview_subtitle));
        }
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void writeAccessAsksForTheDownloadFolderOnlyThenListsIt() {
        // This is a plain launch with no pick, so the first tap on "my content" finds no folder
        // grant and shows a toast.
        app.launch();
        app.tapBar(1);
        assertEquals("하늘디스크 폴더의 접근 권한이 필요합니다.", ShadowToast.getTextOfLatestToast());
        // Picking the parent Download folder is refused, and no persisted permission is kept.
        app.pick("Download");
        assertEquals("폴더가 올바르지 않습니다. 하늘디스크 폴더의 권한을 허용해주세요.", ShadowToast.getTextOfLatestToast());
        assertTrue(app.activity.getContentResolver().getPersistedUriPermissions().isEmpty());
        app.tapBar(1);
        app.pick("Download/FileSun");
        assertEquals("권한 부여가 완료되었습니다. 작업을 다시 시도해주세요.", ShadowToast.getTextOfLatestToast());
        DownloadListFragment page = app.openStorage();
        assertNotNull(page);
        // Four files give three rows, because the subtitle is not listed.
        assertEquals(3, list(page).getAdapter().getItemCount());
    }

    @Test
    public void listShowsFilesWithSizeAgeAndSubtitleLabel() {
        DownloadListFragment page = openStorage();
        // newest first (the default sort); subtitles go to the side list
        assertEquals(List.of("book.zip|1KB|1일 전|", "movie.mp4|1MB|2일 전|자막 파일 있음", "song.mp3|1MB|5일 전|"), rows(page));
    }

    /**
     * rows is called first so the list is laid out and every holder exists; the row is then found
     * by its name text, and an AssertionError is thrown if there is none.
     */
    private View row(DownloadListFragment page, String name) {
        rows(page);
        RecyclerView list = list(page);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (text(row, R.id.textview_name).equals(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private List<String> names(DownloadListFragment page) {
        List<String> out = new ArrayList<>();
        for (String row : rows(page)) out.add(row.substring(0, row.indexOf('|')));
        return out;
    }

    @Test
    public void emptyFolderToastsNoFiles() {
        // The folder is emptied before launch, so the first load finds nothing.
        for (File f : folder.listFiles()) f.delete();
        DownloadListFragment page = openStorage();
        assertEquals(0, list(page).getAdapter().getItemCount());
        assertEquals("받은 자료가 없습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshAndStorageRefreshReload() throws Exception {
        DownloadListFragment page = openStorage();
        // This file is added after the first load, so it appears only if the refresh reads the
        // folder again.
        file("new.mp4", 500, 0);
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = page.requireView().findViewById(R.id.layout_swipe);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener)
                org.robolectric.util.ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        settle();
        assertTrue(names(page).contains("new.mp4"));
        file("later.mkv", 500, 0);
        // The storageRefresh broadcast is the second reload path.
        activity.sendBroadcast(new Intent("storageRefresh"));
        settle();
        assertTrue(names(page).contains("later.mkv"));
    }

    @Test
    public void sortMenuReordersAndKeepsTheChoice() throws Exception {
        // clip.mkv, at 5000 bytes and 3 days old, makes the size order differ from the date order.
        file("clip.mkv", 5000, 3);
        DownloadListFragment page = openStorage();
        page.requireView().findViewById(R.id.btn_sort).performClick();
        page.getPopupMenu().getMenu().performIdentifierAction(R.id.btn_size_down, 0);
        settle();
        // Size descending gives 5000, 3000, 2000 and 1000 bytes.
        assertEquals(List.of("clip.mkv", "movie.mp4", "song.mp3", "book.zip"), names(page));
        page.requireView().findViewById(R.id.btn_sort).performClick();
        page.getPopupMenu().getMenu().performIdentifierAction(R.id.btn_name_down, 0);
        settle();
        // Name descending follows the first letters s, m, c, b.
        assertEquals(List.of("song.mp3", "movie.mp4", "clip.mkv", "book.zip"), names(page));
        // The activity is destroyed and launched again; the name sort must survive this.
        app.close();
        // No second pick is made here, and openStorage still succeeds with the grant from the
        // first launch.
        app.launch();
        assertEquals(List.of("song.mp3", "movie.mp4", "clip.mkv", "book.zip"), names(app.openStorage()));
    }

    @Test
    public void helpIconShowsHowTo() {
        DownloadListFragment page = openStorage();
        page.requireView().findViewById(R.id.btn_list_help).performClick();
        settle();
        androidx.fragment.app.DialogFragment help = (androidx.fragment.app.DialogFragment)
                page.getChildFragmentManager().findFragmentByTag("frag_downlist_help");
        assertEquals("사용 방법", ((TextView) help.requireDialog().findViewById(R.id.textview_title)).getText().toString());
    }

    /** The first video of the last "videoPlay" broadcast the page sent to the player. */
    private MediaItem.VideoData played() {
        // Keeps the last matching broadcast; if none was sent, play stays null and the call below
        // throws.
        Intent play = null;
        for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) if ("videoPlay".equals(sent.getAction())) play = sent;
        return (MediaItem.VideoData) play.getParcelableArrayListExtra("datas").get(0);
    }

    @Test
    public void tapVideoOpensBuiltInPlayerWithItsSubtitle() {
        DownloadListFragment page = openStorage();
        row(page, "movie.mp4").performClick();
        settle();
        MediaItem.VideoData video = played();
        assertEquals("movie.mp4", video.getName());
        assertEquals("movie.srt", video.getSubName());
        // The subtitle path is a document URI that ends in the encoded relative path, because the
        // folder is reached through the picked tree.
        assertTrue(video.getSubPath().endsWith(Uri.encode("Download/FileSun/movie.srt")));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("frag_video"));
    }

    @Test
    public void videoWhoseNameHasSeveralDotsPlaysWithItsOwnSubtitle() throws Exception {
        // ep.01.mp4 must pair with ep.01.srt, so the base name keeps every dot except the last
        // one.
        file("ep.01.mp4", 3000, 0);
        file("ep.01.srt", 10, 0);
        DownloadListFragment page = openStorage();
        row(page, "ep.01.mp4").performClick();
        settle();
        assertEquals("ep.01.srt", played().getSubName());
    }

    @Test
    public void tapWithExternalPlayerZipAndOtherFilesSendsActionView() {
        // Player method 2 hands files to another app with ACTION_VIEW instead of the built-in
        // player.
        AppHelper.INSTANCE.setPlayerMethod(2);
        DownloadListFragment page = openStorage();
        row(page, "movie.mp4").performClick();
        // The view intent carries the document URI, read permission and the file's MIME type.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(ExternalStorageDocuments.AUTHORITY, view.getData().getAuthority());
        assertTrue(view.getData().toString().endsWith(Uri.encode("Download/FileSun/movie.mp4")));
        assertEquals("video/mp4", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // A zip opens the help dialog as well as sending an ACTION_VIEW intent.
        row(page, "book.zip").performClick();
        settle();
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("frag_downlist_help"));
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("book.zip"));
    }

    @Test
    public void archiveWithNoViewerAppShowsTheHelpOnly() {
        DownloadListFragment page = openStorage();
        // checkActivities(true) makes starting an activity that no app handles fail, as on a
        // device with no viewer; the help must still appear.
        shadowOf(activity.getApplication()).checkActivities(true);
        row(page, "book.zip").performClick();
        settle();
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("frag_downlist_help"));
    }

    @Test
    public void editModeSelectsPlaysOnlyVideosAndDeletes() {
        DownloadListFragment page = openStorage();
        // two downloads waiting in the system's download manager, one of them into movie.mp4
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        // Two queued downloads, one into movie.mp4 and one to a file that does not exist, show
        // which downloads a delete cancels.
        for (String name : new String[] {"movie.mp4", "later.mp4"}) {
            downloads.enqueue(new DownloadManager.Request(Uri.parse("https://download.invalid/" + name)).setDestinationUri(Uri.fromFile(new File(folder, name))));
        }
        // A long press on a row enters edit mode.
        row(page, "movie.mp4").performLongClick();
        settle();
        assertTrue(page.isEditorMode());
        // Select-all includes book.zip, so playing the selection is refused, because only videos
        // can be played together.
        page.requireView().findViewById(R.id.textview_check_all).performClick();
        settle();
        page.requireView().findViewById(R.id.textview_left_title).performClick();
        settle();
        assertEquals("여러 파일 재생은 비디오 형식만 재생이 가능합니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("frag_video") == null);
        // In edit mode, tapping book.zip deselects it, leaving movie.mp4 and song.mp3 to delete.
        row(page, "book.zip").performClick();
        settle();
        // The extra settles give the deletion and the reload that follows time to finish.
        page.requireView().findViewById(R.id.textview_right_title).performClick();
        settle();
        settle();
        settle();
        assertFalse(new File(folder, "movie.mp4").exists());
        // Deleting a video also removes its subtitle.
        assertFalse(new File(folder, "movie.srt").exists());
        assertTrue(new File(folder, "book.zip").exists());
        assertEquals(List.of("book.zip"), names(page));
        // only the deleted file's download is cancelled
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // In edit mode, back leaves edit mode rather than the page.
        row(page, "book.zip").performLongClick();
        settle();
        assertTrue(page.isEditorMode());
        activity.onBackPressed();
        settle();
        assertFalse(page.isEditorMode());
    }

    @Test
    public void longPressNameRenamesInPlace() {
        DownloadListFragment page = openStorage();
        // A long press on the name text, not on the row, opens the inline editor.
        row(page, "book.zip").findViewById(R.id.textview_name).performLongClick();
        settle();
        View editing = row(page, "book.zip");
        assertEquals(View.VISIBLE, editing.findViewById(R.id.edittext_name).getVisibility());
        ((TextView) editing.findViewById(R.id.edittext_name)).setText("novel");
        // The new name is typed without an extension, and the original .zip is kept.
        editing.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertTrue(new File(folder, "novel.zip").exists());
        assertTrue(names(page).contains("novel.zip"));
        // Back cancels an open rename; -1 means that no row is being edited.
        row(page, "movie.mp4").findViewById(R.id.textview_name).performLongClick();
        settle();
        activity.onBackPressed();
        settle();
        assertEquals(-1, page.getEditTextIdx());
    }
}
