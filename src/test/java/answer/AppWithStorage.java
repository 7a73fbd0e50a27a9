package answer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.is.filesun.version4.MainActivity;
import com.is.filesun.version4.R;

import java.io.File;
import java.time.Duration;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.host.ExternalStorageDocuments;

/** Test helper: MainActivity launched from the icon (splash answered "granted"), the download folder picked in the folder picker. */
public final class AppWithStorage implements AutoCloseable {
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public final File folder = new File(Environment.getExternalStorageDirectory(), "Download/FileSun");

    public AppWithStorage() {
        ExternalStorageDocuments.install();
        folder.mkdirs();
    }

    public AppWithStorage launch() {
        controller = MainPage.start(MainPage.launcherIntent());
        activity = controller.get();
        settle();
        return this;
    }

    /** Runs the main looper (and the time it posts for) while background work goes on. */
    public static void settle() {
        long end = System.currentTimeMillis() + 700;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        } while (System.currentTimeMillis() < end);
    }

    public void tapBar(int index) {
        ((ViewGroup) activity.findViewById(R.id.navigation_bottom)).getChildAt(index).performClick();
        settle();
    }

    /** The folder picker answered with the given folder, as the system picker hands back a tree. */
    public void pick(String relativePath) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        Intent result = new Intent().setData(ExternalStorageDocuments.treeUri(relativePath)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        settle();
    }

    /** Launch, then "my content" asks for the folder and the user picks Download/FileSun. */
    public AppWithStorage launchGranted() {
        launch();
        tapBar(1);
        pick("Download/FileSun");
        return this;
    }

    /** Bottom bar "my content", then "download list". */
    public DownloadListFragment openStorage() {
        tapBar(1);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("frag_my_content");
        dialog.requireDialog().findViewById(R.id.btn_positive).performClick();
        settle();
        return (DownloadListFragment) activity.getSupportFragmentManager().findFragmentByTag("frag_storage");
    }

    @Override
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }
}
