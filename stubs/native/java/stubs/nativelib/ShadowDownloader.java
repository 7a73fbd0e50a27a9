// Stand-in for the native library libmgrid.so (kr.co.belrator.mgrid.Downloader), which can't be had, under Robolectric:
// startDownload fetches the job's file from its grid server (HTTP GET http://<server>/<serverfilename>) into
// <localfilename> on a worker thread; getDownInfo reports {"state","current_file_size","filesize","localfilename"}
// with the states the callers read (1 connecting, 2 downloading, 3 complete, 4 aborted, 5 error, 6 network error),
// or null before any job; stopDownload aborts the running job. One job at a time, as FileSunService queues them.
// The transfer is paced (8 KB per 300 ms) so that its progress states can be seen, as over a real grid link.
// System.loadLibrary is a no-op in classes Robolectric instruments, so the wrapper's constructor loads nothing.
package stubs.nativelib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.belrator.mgrid.Downloader;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Downloader.class)
public class ShadowDownloader {
    private volatile String localFileName;
    private volatile long fileSize;
    private volatile long received;
    private volatile int state = -1;
    private volatile boolean aborted;

    @Implementation
    protected String startDownload(int id, String params) {
        if (state == 1 || state == 2) return "{\"err\":\"-6\"}";
        final String url;
        try {
            JSONObject job = new JSONObject(params);
            url = "http://" + job.getString("server") + "/" + job.getString("serverfilename");
            localFileName = job.getString("localfilename");
            fileSize = job.optLong("filesize", -1);
        } catch (JSONException e) {
            return "{\"err\":\"-2\"}";
        }
        File target = new File(localFileName);
        if (target.getParentFile() == null || !target.getParentFile().isDirectory()) return "{\"err\":\"-5\"}";
        received = 0;
        aborted = false;
        state = 1;
        Thread worker = new Thread(() -> fetch(url, target), "stub-mgrid");
        worker.setDaemon(true);
        worker.start();
        return "{\"err\":\"0\"}";
    }

    private void fetch(String url, File target) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (c.getResponseCode() != 200) {
                state = 5;
                return;
            }
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                state = 2;
                byte[] buf = new byte[8 * 1024];
                int n;
                while (!aborted && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    received += n;
                    Thread.sleep(300);
                }
            }
            state = aborted ? 4 : (fileSize < 0 || received == fileSize) ? 3 : 6;
        } catch (IOException | InterruptedException e) {
            state = aborted ? 4 : 6;
        }
    }

    @Implementation
    protected String getDownInfo() {
        if (state < 0) return null;
        try {
            return new JSONObject().put("state", state).put("current_file_size", received)
                    .put("filesize", fileSize).put("localfilename", localFileName).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Implementation
    protected int stopDownload() {
        aborted = true;
        if (state == 1) state = 4;
        return 0;
    }

    @Implementation
    protected int pauseDownload() {
        return -1;
    }

    @Implementation
    protected int resumeDownload() {
        return -1;
    }

    @Implementation
    protected byte[] readBlock(long offset) {
        return null;
    }
}
