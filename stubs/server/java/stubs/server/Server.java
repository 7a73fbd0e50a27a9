// Stand-in for the service's server: the HTTP API, the listed download files (with Range) and the subtitle FTP server, on 127.0.0.1.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Server {
    private final HttpServer http;
    private final FtpServer ftp;
    private final Api api;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private Server(Path dataDir, int httpPort, int ftpPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        ftp = new FtpServer(dataDir.resolve("files"), ftpPort);
        api = new Api(dataDir, http.getAddress().getPort(), ftp.port());
        http.createContext("/api/rest_api_android.php", this::handleApi);
        // The status path answers 200 with "ok" for any method and any request, with no check of
        // the service's state.
        http.createContext("/status.php", ex -> send(ex, 200, "text/plain; charset=utf-8", "ok"));
        http.createContext("/files/", this::handleFile);
        http.createContext("/grid/", this::handleFile);
        http.createContext("/", ex -> send(ex, 404, "text/plain; charset=utf-8", "Not Found"));
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the HTTP server and the FTP server; a port of 0 picks a free one. */
    public static Server start(Path dataDir, int httpPort, int ftpPort) throws IOException {
        return new Server(dataDir, httpPort, ftpPort);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort() + "/";
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int ftpPort() {
        return ftp.port();
    }

    /** Every API request the server got (its form fields plus the "answer" it gave), oldest first. */
    public List<JsonObject> records() {
        return api.records();
    }

    public void stop() {
        http.stop(0);
        ftp.stop();
        pool.shutdownNow();
    }

    private void handleApi(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = Api.parseForm((query == null ? "" : query) + "&" + body);
        send(ex, 200, "application/json; charset=utf-8", api.handle(form).toString());
    }

    /** /files/<idx>/<name> and /grid/<hash>_<idx>: the catalog file, whole or the asked Range. */
    private void handleFile(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
        Path file = api.resolveDownload(path);
        if (file == null || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "File Not Found");
            return;
        }
        long size = Files.size(file);
        long start = 0, end = size - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        int code = 200;
        // A Range with several parts, or in a unit other than bytes, is ignored and the whole file
        // goes out with 200; HTTP also allows a server to answer a multi-part range with a
        // multipart 206.
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] parts = range.substring(6).trim().split("-", -1);
            try {
                if (parts[0].isEmpty()) {
                    start = Math.max(0, size - Long.parseLong(parts[1]));
                } else {
                    start = Long.parseLong(parts[0]);
                    if (!parts[1].isEmpty()) end = Math.min(end, Long.parseLong(parts[1]));
                }
            } catch (NumberFormatException e) {
                // An unparsable range ends as 416 here, while HTTP lets a server ignore an invalid
                // Range header and send the whole file with 200.
                start = size;
            }
            if (start >= size || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                send(ex, 416, "text/plain; charset=utf-8", "Requested Range Not Satisfiable");
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        long length = end - start + 1;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
        if (ex.getRequestMethod().equals("HEAD") || length <= 0) {
            ex.getResponseHeaders().set("Content-Length", Long.toString(Math.max(length, 0)));
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(code, length);
        try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[64 * 1024];
            while (length > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, length));
                if (n < 0) break;
                out.write(buf, 0, n);
                length -= n;
            }
        } catch (IOException ignored) {
            // the client closed the connection early (a player or downloader seeking elsewhere)
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".mp4") || n.endsWith(".m4v")) return "video/mp4";
        if (n.endsWith(".mkv")) return "video/x-matroska";
        if (n.endsWith(".avi")) return "video/x-msvideo";
        if (n.endsWith(".srt")) return "application/x-subrip";
        if (n.endsWith(".vtt")) return "text/vtt";
        if (n.endsWith(".smi") || n.endsWith(".txt")) return "text/plain";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, ex.getRequestMethod().equals("HEAD") ? -1 : bytes.length);
        if (!ex.getRequestMethod().equals("HEAD")) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    /** Arguments: [dataDir] [httpPort] [ftpPort]; else system properties stubs.server.data/.httpPort/.ftpPort; defaults stubs/server/data, 18080, 2121 (the FTP port the app is built with). */
    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args.length > 0 ? args[0] : System.getProperty("stubs.server.data", "stubs/server/data"));
        int httpPort = Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("stubs.server.httpPort", "18080"));
        int ftpPort = Integer.parseInt(args.length > 2 ? args[2] : System.getProperty("stubs.server.ftpPort", "2121"));
        Server server = start(data.toAbsolutePath(), httpPort, ftpPort);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stand-in server: " + server.baseUrl() + " ftp://127.0.0.1:" + server.ftpPort() + "/ data " + data.toAbsolutePath());
        Thread.currentThread().join();
    }
}
