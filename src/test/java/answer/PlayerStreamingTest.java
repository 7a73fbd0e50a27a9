// Two grid items (h_streaming) opened from a web app link stream through the native module's loopback server from the
// stand-in server; the first one's SRT subtitle comes over FTP, is converted to VTT into the streaming folder and added
// as a Korean text track, which the subtitle menu offers (size and on/off act on it); "next" restarts the stream for
// the second item and the language list does not grow. A web item (n_streaming) plays from the server's address.
package answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.database.AppHelper;
import app.database.MediaItem;

import com.google.android.exoplayer2.MediaItem.SubtitleConfiguration;
import com.google.android.exoplayer2.Player;
import com.is.filesun.version4.MainActivity;
import com.is.filesun.version4.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
public class PlayerStreamingTest {

    /** The app launched, then a web app link's request (as MainActivity receives it) opens the player. */
    private static ExoVideoFragment openFromWeb(Server server, MediaItem.WebFullData request) throws Exception {
        ActivityController<MainActivity> controller = PlayerLaunch.launch(server);
        FragmentActivity main = controller.get();
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("data", request));
        ExoVideoFragment[] fragment = new ExoVideoFragment[1];
        assertTrue("player opened", PlayerLaunch.waitFor(() -> (fragment[0] =
                (ExoVideoFragment) main.getSupportFragmentManager().findFragmentByTag("frag_video")) != null, 5000));
        return fragment[0];
    }

    @Test
    public void gridItemsStreamFromLoopbackWithFtpSubtitleAndMenu() throws Exception {
        Path data = PlayerLaunch.dataCopy();
        byte[] first = PlayerLaunch.wav(240000);
        byte[] second = PlayerLaunch.wav(160000);
        Files.write(data.resolve("files/media/sample01.mp4"), first);
        Files.write(data.resolve("files/media/sample02.mp4"), second);
        Server server = Server.start(data, 0, 2121);
        try {
            ExoVideoFragment fragment = openFromWeb(server, new MediaItem.WebFullData("h_streaming", 1, 5001L, "101^^^^102", "user"));
            Player player = fragment.getBinding().playerExo.getPlayer();
            boolean ready = PlayerLaunch.waitFor(() -> player.getPlaybackState() == Player.STATE_READY
                    && player.getMediaItemCount() == 2, 20000);
            assertTrue("state " + player.getPlaybackState() + " items " + player.getMediaItemCount() + " " + player.getPlayerError(), ready);

            com.google.android.exoplayer2.MediaItem.LocalConfiguration item = player.getCurrentMediaItem().localConfiguration;
            assertTrue(item.uri.toString(), item.uri.toString().startsWith("http://127.0.0.1:11120/"));
            assertTrue(item.uri.toString().endsWith("_" + first.length + ".mp4"));
            SubtitleConfiguration sub = item.subtitleConfigurations.get(0);
            assertEquals("ko", sub.language);
            File vtt = new File(Environment.getExternalStorageDirectory(), "Download/FileSun/streaming/Sample Movie 01.vtt");
            String text = new String(Files.readAllBytes(vtt.toPath()), StandardCharsets.UTF_8);
            assertTrue(text, text.startsWith("WEBVTT") && text.contains("00:00:01.000 --> 00:00:03.500\n첫 번째 자막입니다."));

            // The subtitle menu: one language item (picking it prefers that language), size up saved, subtitles off.
            Menu menu = fragment.getPopupMenu().getMenu();
            assertTrue(menu.findItem(R.id.btn_subtitle).isVisible());
            Menu languages = menu.findItem(R.id.btn_language).getSubMenu();
            assertEquals(1, languages.size());
            assertEquals("(ko)한국어", languages.getItem(0).getTitle().toString());
            menu.performIdentifierAction(languages.getItem(0).getItemId(), 0);
            assertEquals("ko", player.getTrackSelectionParameters().preferredTextLanguages.get(0));
            float size = AppHelper.INSTANCE.getSubtitleTextSize();
            assertTrue("size up handled", menu.performIdentifierAction(R.id.btn_subtitle_size_up, 0));
            assertEquals(size + 0.005f, AppHelper.INSTANCE.getSubtitleTextSize(), 1e-6);
            menu.performIdentifierAction(R.id.btn_subtitle_off, 0);
            assertEquals(View.GONE, fragment.getBinding().playerExo.getSubtitleView().getVisibility());

            // "Next": the stream restarts for the second item.
            fragment.getBinding().btnForward.performClick();
            // Played on the host's decoders, 10 s of audio can run to its end before a poll sees READY.
            boolean secondReady = PlayerLaunch.waitFor(() -> player.getCurrentMediaItemIndex() == 1
                    && player.getPlaybackState() >= Player.STATE_READY, 20000);
            assertTrue("state " + player.getPlaybackState() + " item " + player.getCurrentMediaItemIndex() + " " + player.getPlayerError(), secondReady);
            assertTrue(player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("_" + second.length + ".mp4"));
            assertEquals(20000L, player.getDuration());
            assertEquals(1, languages.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void webItemPlaysFromTheServersAddress() throws Exception {
        Path data = PlayerLaunch.dataCopy();
        Files.write(data.resolve("files/media/sample04.mp4"), PlayerLaunch.wav(80000));
        Server server = Server.start(data, 0, 0);
        try {
            Player player = openFromWeb(server, new MediaItem.WebFullData("n_streaming", 3, 5003L, "104", "user")).getBinding().playerExo.getPlayer();
            assertTrue("state " + player.getPlaybackState() + " " + player.getPlayerError(), PlayerLaunch.waitFor(() ->
                    player.getPlaybackState() >= Player.STATE_READY && player.getDuration() == 10000L, 20000));
            assertEquals(server.baseUrl() + "files/104/Sample%20Clip%2004.mp4", player.getCurrentMediaItem().localConfiguration.uri.toString());
        } finally {
            server.stop();
        }
    }
}
