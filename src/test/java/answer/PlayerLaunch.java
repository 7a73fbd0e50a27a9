// Test helper: the stand-in server on a copy of its data folder, MainActivity launched as the launcher does (the
// splash's result handed back), and the main looper run while background work (network, player) goes on.
package answer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.test.core.app.ApplicationProvider;

import com.is.filesun.version4.MainActivity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.host.ExternalStorageDocuments;
import stubs.server.Server;

public final class PlayerLaunch {
    private PlayerLaunch() {
    }

    /** A copy of the stand-in's data folder (so a test can put its own media in it). */
    public static Path dataCopy() throws IOException {
        Path from = Paths.get(System.getProperty("stub.data"));
        Path to = Files.createTempDirectory("stubdata");
        try (Stream<Path> all = Files.walk(from)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return to;
    }

    /** samples/8000 s of 8 kHz mono 16-bit silence as a WAV file: a small media file the player can open. */
    static byte[] wav(int samples) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        return b.array();
    }

    /** The user has granted the FileSun folder; the app is launched from its icon and the splash finishes. */
    static ActivityController<MainActivity> launch(Server server) {
        System.setProperty("filesun.server", server.baseUrl());
        Context context = ApplicationProvider.getApplicationContext();
        ExternalStorageDocuments.install();
        new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Download/FileSun").mkdirs();
        context.getContentResolver().takePersistableUriPermission(ExternalStorageDocuments.treeUri("Download/FileSun"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ActivityController<MainActivity> main = MainPage.startThroughSplash(true);
        idle(Duration.ofSeconds(1));
        return main;
    }

    static void idle(Duration d) {
        ShadowLooper.idleMainLooper(d.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock 20 ms a step, giving background threads 20 ms each, until done holds or timeoutMs
     * have passed on that clock (frames the looper runs on the way count in it).
     */
    static boolean waitFor(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + timeoutMs;
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
