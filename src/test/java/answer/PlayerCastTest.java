// Casting a downloaded video: when a cast session starts, the player loads the MediaInfo it builds for the item (its
// content URI served by the app's media server on the Wi-Fi address, port 9070, with the Korean VTT track), opens the
// cast screen on the first status, and on return seeks the local player to the cast position.
package answer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import app.database.AppHelper;
import app.database.MediaItem;

import com.google.android.exoplayer2.Player;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastSession;
import com.is.filesun.version4.ChromeCastActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiInfo;

import player.subtitle.PlaybackTimeViewModel;
import stubs.host.CastStandIn;
import stubs.host.ExternalStorageDocuments;
import stubs.server.Server;

/**
 * The ShadowRemoteMediaClient from CastStandIn takes the place of RemoteMediaClient, so
 * receiver.loads and sendStatus below come from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CastStandIn.ShadowRemoteMediaClient.class)
public class PlayerCastTest {

    @Test
    public void castSessionLoadsServedItemAndReturnSeeksLocalPlayer() throws Exception {
        // Started before the launch and stopped in the finally block, even when an assertion
        // fails.
        Server server = MainPage.startServer();
        try {
            FragmentActivity main = PlayerLaunch.launch(server).get();
            Context context = ApplicationProvider.getApplicationContext();
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
            shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
            AppHelper.INSTANCE.setChargeShopReady(true);

            // A downloaded video with its subtitle beside it, played from the download list.
            File dir = new File(Environment.getExternalStorageDirectory(), "Download/FileSun");
            byte[] video = PlayerLaunch.wav(4000);
            Files.write(new File(dir, "movie.mp4").toPath(), video);
            // An SRT cue from 100 to 400 ms; the VTT served later must show it as 00:00:00.100,
            // with a dot where SRT has a comma.
            Files.write(new File(dir, "movie.srt").toPath(), "1\n00:00:00,100 --> 00:00:00,400\n안녕하세요\n".getBytes(StandardCharsets.UTF_8));
            Uri tree = ExternalStorageDocuments.treeUri("Download/FileSun");
            // The document ids name the files just written under Download/FileSun of external
            // storage.
            Uri videoUri = DocumentsContract.buildDocumentUriUsingTree(tree, "primary:Download/FileSun/movie.mp4");
            Uri subUri = DocumentsContract.buildDocumentUriUsingTree(tree, "primary:Download/FileSun/movie.srt");
            // A saved position of 0L, with the subtitle's name and URI in the last two places.
            ArrayList<MediaItem> datas = new ArrayList<>(Arrays.asList(new MediaItem.VideoData(videoUri.toString(), "movie.mp4",
                    video.length, 0L, "movie.srt", subUri.toString())));
            main.sendBroadcast(new Intent("videoPlay").putExtra("datas", datas));
            // A one-element array lets the lambda store the fragment it finds.
            ExoVideoFragment[] fragment = new ExoVideoFragment[1];
            assertTrue(PlayerLaunch.waitFor(() -> (fragment[0] =
                    (ExoVideoFragment) main.getSupportFragmentManager().findFragmentByTag("frag_video")) != null, 5000));
            Player player = fragment[0].getBinding().playerExo.getPlayer();
            // Played on the host's decoders, half a second of audio can run to its end before a poll sees READY.
            assertTrue("state " + player.getPlaybackState() + " " + player.getPlayerError(), PlayerLaunch.waitFor(() -> player.getPlaybackState() >= Player.STATE_READY, 20000));

            // The cast framework reports a started session.
            CastSession session = CastStandIn.newSession();
            CastStandIn.ShadowRemoteMediaClient receiver = CastStandIn.receiver(session);
            // Calls the session listener directly, as the cast framework would.
            fragment[0].onSessionStarted(session, "session-1");
            // The load happens after the callback returns, so the test polls for it.
            assertTrue("loaded", PlayerLaunch.waitFor(() -> !receiver.loads.isEmpty(), 5000));
            MediaLoadRequestData request = receiver.loads.get(0);
            MediaInfo info = request.getMediaInfo();
            // The whole content URI is appended as the path after port 9070.
            assertEquals("http://127.0.0.1:9070/" + videoUri, info.getContentId());
            assertEquals("video/mp4", info.getContentType());
            assertTrue(request.getAutoplay());
            MediaTrack track = info.getMediaTracks().get(0);
            assertEquals("한국어", track.getName());
            // The track points at a .vtt named after the .srt file.
            assertTrue(track.getContentId(), track.getContentId().endsWith("movie.vtt"));

            // The app's media server answers the receiver: whole file, a range, a suffix range, an invalid range, the VTT.
            assertArrayEquals(video, get(info.getContentId(), null, 200));
            // bytes=10-19 is inclusive, so it yields 10 bytes, the same as copyOfRange(10, 20).
            assertArrayEquals(Arrays.copyOfRange(video, 10, 20), get(info.getContentId(), "bytes=10-19", 206));
            // A suffix range of 5 gives the last 5 bytes.
            assertArrayEquals(Arrays.copyOfRange(video, video.length - 5, video.length), get(info.getContentId(), "bytes=-5", 206));
            get(info.getContentId(), "bytes=" + video.length + "-", 416);
            String vtt = new String(get(track.getContentId(), null, 200), StandardCharsets.UTF_8);
            assertTrue(vtt, vtt.contains("00:00:00.100 --> 00:00:00.400\n안녕하세요"));

            // The first status opens the cast screen; it hands back the cast position.
            receiver.sendStatus();
            // The condition is never true, so this only lets 200 ms pass while the status is
            // handled.
            PlayerLaunch.waitFor(() -> false, 200);
            ShadowActivity.IntentForResult cast = shadowOf(main).getNextStartedActivityForResult();
            assertNotNull(cast);
            assertEquals(ChromeCastActivity.class.getName(), cast.intent.getComponent().getClassName());
            // 300 ms is the cast position handed back when the cast screen returns.
            PlaybackTimeViewModel.setGlobalDuration(300L);
            shadowOf(main).receiveResult(cast.intent, Activity.RESULT_CANCELED, null);
            // The local player must reach at least 300 ms after the result arrives.
            assertTrue("seeked", PlayerLaunch.waitFor(() -> player.getCurrentPosition() >= 300L, 3000));
        } finally {
            server.stop();
        }
    }

    /**
     * Sends an optional Range header and asserts the status. VTT answers must carry
     * Access-Control-Allow-Origin "*". The body comes from the error stream for statuses of 400 or
     * more, and a null stream gives an empty array.
     */
    private static byte[] get(String url, String range, int status) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) c.setRequestProperty("Range", range);
        assertEquals(url + " " + range, status, c.getResponseCode());
        if (url.endsWith(".vtt")) assertEquals("*", c.getHeaderField("Access-Control-Allow-Origin"));
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in == null ? new byte[0] : in.readAllBytes();
        }
    }
}
