// Stand-in for the native library libmstreamgrid.so (kr.co.belrator.mstreamgrid.Streaming) under Robolectric:
// startStreaming fetches the job's file from its server (HTTP GET http://<server>/<serverfilename>) into the cache
// file <dir of localfilename>/<md5(localfilename)>_<filesize><ext>, and a loopback HTTP server on 127.0.0.1:11120
// serves /<md5(cache path)>_<filesize><ext> with Range, handing out the bytes as they arrive. The states and JSON
// are the ones the callers read: {"err":"0"} from startStreaming; {"state","filesize",...} from getStreamingInfo.
// System.loadLibrary is a no-op in classes Robolectric instruments, so the wrapper's constructor does not exit.
package stubs.nativelib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.Executors;

import kr.co.belrator.mstreamgrid.Streaming;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Streaming.class)
public class ShadowStreaming {
    public static final int PORT = 11120;
    private static final String SERVER_KEY = "stubs.nativelib.streaming.server";

    /** The one job the module runs (the loopback server serves only it). */
    private static volatile Job current;

    static final class Job {
        final String url;
        final String servedPath;
        final File cache;
        final long filesize;
        volatile long received;
        volatile int state = 1;
        volatile boolean aborted;

        Job(String url, String servedPath, File cache, long filesize) {
            this.url = url;
            this.servedPath = servedPath;
            this.cache = cache;
            this.filesize = filesize;
        }

        void fetch() {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = c.getInputStream(); OutputStream out = new java.io.FileOutputStream(cache)) {
                    state = 2;
                    byte[] buf = new byte[16 * 1024];
                    int n;
                    while (!aborted && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        out.flush();
                        received += n;
                    }
                }
                state = aborted ? 4 : received == filesize ? 3 : 6;
            } catch (IOException e) {
                state = aborted ? 4 : 6;
            }
        }

        boolean running() {
            return state == 1 || state == 2;
        }
    }

    @Implementation
    protected String startStreaming(int id, String params) {
        try {
            JSONObject job = new JSONObject(params);
            String local = job.getString("localfilename");
            long size = job.getLong("filesize");
            String name = new File(local).getName();
            String ext = name.contains(".") ? name.substring(name.indexOf('.')) : "";
            File dir = new File(local).getParentFile();
            if (dir == null || !(dir.isDirectory() || dir.mkdirs())) return "{\"err\":\"-5\"}";
            File cache = new File(dir, md5(local) + "_" + size + ext);
            Job old = current;
            if (old != null) old.aborted = true;
            Job next = new Job("http://" + job.getString("server") + "/" + job.getString("serverfilename"),
                    "/" + md5(cache.getPath()) + "_" + size + ext, cache, size);
            ensureServer();
            current = next;
            Thread t = new Thread(next::fetch, "mstreamgrid-fetch");
            t.setDaemon(true);
            t.start();
            return "{\"err\":\"0\"}";
        } catch (Exception e) {
            return "{\"err\":\"-2\"}";
        }
    }

    @Implementation
    protected String getStreamingInfo() {
        Job job = current;
        if (job == null) return "";
        return "{\"state\":" + job.state + ",\"filesize\":" + job.filesize + ",\"current_file_size\":" + job.received
                + ",\"localfilename\":" + JSONObject.quote(job.cache.getPath()) + "}";
    }

    @Implementation
    protected int stopStreaming() {
        Job job = current;
        if (job != null) {
            job.aborted = true;
            if (job.running() || job.state == 3) job.state = 4;
        }
        return 0;
    }

    @Implementation
    protected int pauseStreaming() {
        return 0;
    }

    @Implementation
    protected int resumeStreaming() {
        return 0;
    }

    /** One server per JVM; a server left by an earlier Robolectric sandbox is replaced (it is kept in the system properties). */
    private static synchronized void ensureServer() throws IOException {
        Object old = System.getProperties().get(SERVER_KEY);
        if (old instanceof HttpServer && old == ourServer) return;
        if (old instanceof HttpServer) ((HttpServer) old).stop(0);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", ShadowStreaming::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mstreamgrid-http");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        ourServer = server;
        System.getProperties().put(SERVER_KEY, server);
    }

    private static HttpServer ourServer;

    private static void serve(HttpExchange ex) throws IOException {
        try {
            Job job = current;
            if (job == null || !job.servedPath.equals(ex.getRequestURI().getPath())) {
                byte[] body = "Not Found".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(404, body.length);
                ex.getResponseBody().write(body);
                return;
            }
            long size = job.filesize;
            long start = 0;
            long end = size - 1;
            String range = ex.getRequestHeaders().getFirst("Range");
            boolean partial = range != null && range.startsWith("bytes=");
            if (partial) {
                String[] p = range.substring(6).trim().split("-", -1);
                if (p[0].isEmpty()) {
                    start = Math.max(0, size - Long.parseLong(p[1]));
                } else {
                    start = Long.parseLong(p[0]);
                    if (p.length > 1 && !p[1].isEmpty()) end = Math.min(end, Long.parseLong(p[1]));
                }
                if (start > end) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
            }
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(partial ? 206 : 200, end - start + 1);
            OutputStream out = ex.getResponseBody();
            byte[] buf = new byte[16 * 1024];
            long pos = start;
            // Serves the bytes as the fetch writes them into the cache file.
            while (pos <= end) {
                long available = Math.min(job.received, end + 1);
                if (pos < available && job.cache.exists()) {
                    try (RandomAccessFile f = new RandomAccessFile(job.cache, "r")) {
                        f.seek(pos);
                        while (pos < available) {
                            int n = f.read(buf, 0, (int) Math.min(buf.length, available - pos));
                            if (n < 0) break;
                            out.write(buf, 0, n);
                            pos += n;
                        }
                    }
                } else if (job.running()) {
                    Thread.sleep(10);
                } else {
                    break;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException | IOException e) {
            // the client went away or asked for a malformed range
        } finally {
            ex.close();
        }
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
