/*
 * Runs a small NanoHTTPD server that streams local media files and WebVTT subtitles over HTTP.
 * serve turns the request URI into a file path. It sends ".vtt" requests straight to serveFile.
 * For any other file it first requires the canonical path to lie inside the external storage
 * Download folder. A request with a non-empty range header then goes to serveRange for a 206 or
 * 416 answer; otherwise serveFile returns the whole file with status 200. A failure while serving
 * media ends as a plain 404 body, and every response is built through MediaResponse.
 */
package app.subtitles;

import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import app.billing.StorageHelper;
import app.database.AppHelper;

import applications.ISApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MediaFileServer extends NanoHTTPD {

    /**
     * Strips one leading dot and asks Android's extension table, so ".mp4" and "mp4" find the same
     * entry. Unknown extensions give null, and each caller then falls back to "video/mp4".
     */
    private final String getMimeType(String fileExtension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(StringsKt.removePrefix(fileExtension, (CharSequence) "."));
    }

    private final NanoHTTPD.Response serveRange(String fileExtension, File file, String range) throws IOException {
        // Parse the partial request range
        String requestedRange = StringsKt.trim((CharSequence) range).toString();
        // Remove the "bytes=" prefix
        String rangeRequest = requestedRange.substring("bytes=".length());
        long rangeStart = 0L;
        long rangeEnd = 0L;
        NanoHTTPD.Response response;
        // The header must start with "bytes=", because its six characters are cut without
        // checking. Suffix form: "bytes=-500" on a 2000-byte file gives rangeEnd 1999 and
        // rangeStart 1500, which is the last 500 bytes.
        if (StringsKt.startsWith(rangeRequest, "-", false)) {
            // Only the last of these numbers is specified. This means that the user wants to retrieve the above bytes
            // up to the last. (Probably to continue a download or to play a video while not all of the content could
            // be downloaded)
            rangeEnd = file.length() - (long)1;

            // Get the requested file start location. (So this is subtracted from the rangeEnd)
            String rangeRequestDifference = rangeRequest.substring(1);
            rangeStart = file.length() - Long.parseLong(rangeRequestDifference);
        } else {
            // Parse the partial request range
            List rangeParts = StringsKt.split(rangeRequest, new String[]{"-"}, false, 0);
            // Save the start and end byte selected by the user
            rangeStart = Long.parseLong((String)rangeParts.get(0));
            // In "500-999" the second part gives end 999. In "500-" the second part is empty, so
            // the end becomes the last byte of the file.
            if (rangeParts.size() > 1 && ((CharSequence)rangeParts.get(1)).length() > 0) {
                rangeEnd = Long.parseLong((String)rangeParts.get(1));
            } else {
                rangeEnd = file.length() - (long)1;
            }
        }

        // Set the end correctly
        if (rangeEnd > file.length() - (long)1) {
            // An end past the file is cut to the last byte, so "0-99999" on a 2000-byte file
            // answers bytes 0-1999.
            rangeEnd = file.length() - (long)1;
        }

        // Valid rangeStart
        if (rangeStart <= rangeEnd) {
            // Get num bytes to send
            long bytesToReturn = rangeEnd - rangeStart + (long)1;
            // Create input stream
            InputStream clientInputStream = new FileInputStream(file);
            // Skip bytes until rangeStart
            clientInputStream.skip(rangeStart);
            String mimeType = this.getMimeType(fileExtension);
            if (mimeType == null) {
                mimeType = "video/mp4";
            }

            // Send 206 Partial content response.
            MediaResponse response2 = new MediaResponse(NanoHTTPD.Response.Status.PARTIAL_CONTENT, mimeType, clientInputStream, file.length());
            // For "bytes=500-999" on a 2000-byte file this sends Content-Length 500 and
            // Content-Range "bytes 500-999/2000". The stream was already skipped to byte 500
            // above.
            response2.addHeader("Content-Length", String.valueOf(bytesToReturn));
            response2.addHeader("Content-Range", "bytes " + rangeStart + "-" + rangeEnd + "/" + file.length());
            mimeType = this.getMimeType(fileExtension);
            if (mimeType == null) {
                mimeType = "video/mp4";
            }
            response2.addHeader("Content-Type", mimeType);
            response = response2;
        } else {
            // Invalid request, result in a 416 (range not satisfiable)
            String mimeType = this.getMimeType(fileExtension);
            if (mimeType == null) {
                mimeType = "video/mp4";
            }
            // A start beyond the clamped end lands here, such as "bytes=3000-" on a 2000-byte
            // file, whose end becomes 1999. The raw header text becomes the 416 body.
            response = new MediaResponse(NanoHTTPD.Response.Status.RANGE_NOT_SATISFIABLE, mimeType, range);
        }

        return response;
    }

    private final NanoHTTPD.Response serveFile(String fileExtension, File file) {
        try {
            // Subtitles ignore the given file's directory. Only its name is looked up through
            // StorageHelper.getStreamingFile, and the content resolver opens the stream by its
            // Uri.
            if (Intrinsics.areEqual(fileExtension, ".vtt")) {
                // Using separate file for subtitle
                DocumentFile documentFile = StorageHelper.INSTANCE.getStreamingFile(ISApplication.companion.getContext(), file.getName());
                NanoHTTPD.Response fullResponse = new MediaResponse(NanoHTTPD.Response.Status.OK, "text/vtt", ISApplication.companion.getContext().getContentResolver().openInputStream(documentFile.getUri()), documentFile.length());
                // Cross-origin headers let a page on another origin fetch the cue file. They are
                // added only to subtitle responses.
                fullResponse.addHeader("Access-Control-Allow-Origin", "*");
                fullResponse.addHeader("Access-Control-Max-Age", "3628800");
                fullResponse.addHeader("Access-Control-Allow-Methods", "GET, POST, PUT, OPTIONS");
                fullResponse.addHeader("Access-Control-Allow-Headers", "X-Requested-With");
                fullResponse.addHeader("Access-Control-Allow-Headers", "X-Requested-With, Authorization");
                return fullResponse;
            } else {
                // Return whole file
                String mimeType = this.getMimeType(fileExtension);
                // Full body with status 200 and the length from file.length(); no Content-Range
                // header is set.
                NanoHTTPD.Response fullResponse = new MediaResponse(NanoHTTPD.Response.Status.OK, mimeType != null ? mimeType : "video/mp4", new FileInputStream(file), file.length());
                return fullResponse;
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException leaves as an unchecked throw through sneakyThrow, so serveFile
            // declares no checked exception. When it is called from the try in serve, this becomes
            // a 404.
            throw sneakyThrow(e);
        }
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        if (session != null) {
            String uri;
            if ((uri = session.getUri()) != null) {
                // The loop walks the segments from the end, prepending each one, until a segment
                // contains "primary:Download". That segment is replaced by the external storage
                // path plus "/Download/". "/x/primary:Download/movies/a.mp4" becomes
                // "<storage>/Download/movies/a.mp4/", and the trailing slash is then cut. With no
                // such segment, the URI is rebuilt as it was.
                List pathSplit = StringsKt.split(uri, new String[]{"/"}, false, 0);
                int lastNode = pathSplit.size() - 1;

                String path2Video;
                for(path2Video = ""; lastNode >= 0; --lastNode) {
                    if (StringsKt.contains((CharSequence)pathSplit.get(lastNode), "primary:Download", false)) {
                        path2Video = AppHelper.instance.getExternalStoragePath() + "/Download/" + path2Video;
                        break;
                    }

                    path2Video = pathSplit.get(lastNode) + "/" + path2Video;
                }

                // remove last char (/)
                path2Video = path2Video.substring(0, path2Video.length() - 1);
                // The extension comes from the last URI segment, not from the rebuilt path.
                String fileExtension = AppHelper.instance.getExtension(StringsKt.substringAfterLast(uri, "/", uri));

                // Subtitle requests skip both the Download check and range handling below, and
                // always get the whole file.
                if (fileExtension.equals(".vtt")) {
                    return this.serveFile(fileExtension, new File(path2Video));
                }

                // Media files are served only from inside the download folder.
                boolean insideDownload;
                try {
                    // Canonical paths resolve ".." and links before the comparison. Appending the
                    // separator stops a sibling such as "Download2", or the folder itself, from
                    // passing. An IOException counts as outside.
                    insideDownload = new File(path2Video).getCanonicalPath().startsWith(new File(AppHelper.instance.getExternalStoragePath(), "Download").getCanonicalPath() + File.separator);
                } catch (IOException e) {
                    insideDownload = false;
                }
                if (!insideDownload) {
                    return new MediaResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/vtt", "File Not found");
                }

                String header = null;

                // Only a header key exactly equal to "range" is used. An empty value counts as no
                // range.
                for (String key : session.getHeaders().keySet()) {
                    if (Intrinsics.areEqual("range", key)) {
                        header = (String)session.getHeaders().get(key);
                    }
                }

                // Any exception from either helper is swallowed and ends in the 404 below. This
                // includes the rethrown FileNotFoundException and a NumberFormatException from a
                // malformed range.
                try {
                    if (header != null && header.length() != 0) {
                        return this.serveRange(fileExtension, new File(path2Video), header);
                    } else {
                        return this.serveFile(fileExtension, new File(path2Video));
                    }
                } catch (Exception e) {
                }
            }

            // Also reached when the session has no URI.
            return new MediaResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/vtt", "File Not found");
        }

        // A null session is handed to NanoHTTPD's default serve.
        return super.serve(session);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and erased at run time, so the cast
        // is unchecked and the original checked exception is thrown unchanged. The return type
        // only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }

    public MediaFileServer(int port) {
        super(port);
    }
}
