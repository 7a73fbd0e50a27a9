package app.subtitles;

import android.webkit.MimeTypeMap;

import app.billing.StorageManager2;
import app.database.AppHelper;

import applications.ISApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class MediaFileServer extends r7.a_2 {

    private final String getMimeType(String fileExtension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
    }

    private final r7.a_2.o_2 serveRange(String fileExtension, File file, String range) throws IOException {
        // Parse the partial request range
        String requestedRange = u8.f_2.X(range).toString();
        // Remove the "bytes=" prefix
        String rangeRequest = requestedRange.substring("bytes=".length());
        long rangeStart = 0L;
        long rangeEnd = 0L;
        r7.a_2.o_2 response;
        if (u8.f_2.m(rangeRequest, "-", false, 2, null)) {
            // Only the last of these numbers is specified. This means that the user wants to retrieve the above bytes
            // up to the last. (Probably to continue a download or to play a video while not all of the content could
            // be downloaded)
            rangeEnd = file.length() - (long)1;

            // Get the requested file start location. (So this is subtracted from the rangeEnd)
            String rangeRequestDifference = rangeRequest.substring(1);
            rangeStart = rangeEnd - Long.parseLong(rangeRequestDifference);
        } else {
            // Parse the partial request range
            List rangeParts = u8.f_2.L(rangeRequest, new String[]{"-"}, false, 0, 6, null);
            // Save the start and end byte selected by the user
            rangeStart = Long.parseLong((String)rangeParts.get(0));
            if (rangeParts.size() > 1 && ((CharSequence)rangeParts.get(1)).length() > 0) {
                rangeEnd = Long.parseLong((String)rangeParts.get(1));
            } else {
                rangeEnd = file.length() - (long)1;
            }
        }

        // Set the end correctly
        if (rangeEnd > file.length() - (long)1) {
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
            MediaResponse response2 = new MediaResponse(r7.a_2.o_2.d_2.PARTIAL_CONTENT, mimeType, clientInputStream, file.length());
            response2.c("Content-Length", String.valueOf(bytesToReturn));
            response2.c("Content-Range", "bytes " + rangeStart + "-" + rangeEnd + "/" + file.length());
            mimeType = this.getMimeType(fileExtension);
            if (mimeType == null) {
                mimeType = "video/mp4";
            }
            response2.c("Content-Type", mimeType);
            response = response2;
        } else {
            // Invalid request, result in a 416 (range not satisfiable)
            String mimeType = this.getMimeType(fileExtension);
            if (mimeType == null) {
                mimeType = "video/mp4";
            }
            response = new MediaResponse(r7.a_2.o_2.d_2.RANGE_NOT_SATISFIABLE, mimeType, range);
        }

        return response;
    }

    private final r7.a_2.o_2 serveFile(String fileExtension, File file) {
        try {
            if (o8.f_2.a(fileExtension, ".vtt")) {
                // Using separate file for subtitle
                p0.a_2 documentFile = StorageManager2.INSTANCE.getStreamingFile(ISApplication.companion.getContext(), file.getName());
                r7.a_2.o_2 fullResponse = new MediaResponse(r7.a_2.o_2.d_2.OK, "text/vtt", ISApplication.companion.getContext().getContentResolver().openInputStream(documentFile.i()), file.length());
                fullResponse.c("Access-Control-Allow-Origin", "*");
                fullResponse.c("Access-Control-Max-Age", "3628800");
                fullResponse.c("Access-Control-Allow-Methods", "GET, POST, PUT, OPTIONS");
                fullResponse.c("Access-Control-Allow-Headers", "X-Requested-With");
                fullResponse.c("Access-Control-Allow-Headers", "Authorization");
                return fullResponse;
            } else {
                // Return whole file
                String mimeType = this.getMimeType(fileExtension);
                r7.a_2.o_2 fullResponse = new MediaResponse(r7.a_2.o_2.d_2.OK, mimeType != null ? mimeType : "video/mp4", new FileInputStream(file), file.length());
                return fullResponse;
            }
        } catch (FileNotFoundException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public r7.a_2.o_2 r(r7.a_2.m_2 session) {
        if (session != null) {
            String uri;
            if ((uri = session.getUri()) != null) {
                List pathSplit = u8.f_2.L(uri, new String[]{"/"}, false, 0, 6, null);
                int lastNode = pathSplit.size() - 1;

                String path2Video;
                for(path2Video = ""; lastNode >= 0; --lastNode) {
                    if (u8.f_2.p((CharSequence)pathSplit.get(lastNode), "primary:Download", false, 2, null)) {
                        path2Video = AppHelper.instance.getExternalStoragePath() + "/Download/" + path2Video;
                        break;
                    }

                    path2Video = pathSplit.get(lastNode) + "/" + path2Video;
                }

                // remove last char (/)
                path2Video = path2Video.substring(0, path2Video.length() - 1);
                String fileExtension = AppHelper.instance.getExtension(uri);

                if (fileExtension.hashCode() == 1487496 && fileExtension.equals(".vtt")) {
                    return this.serveFile(fileExtension, new File(path2Video));
                }

                String header = null;

                for (String key : session.a().keySet()) {
                    if (o8.f_2.a("range", key)) {
                        header = (String)session.a().get(key);
                    }
                }

                try {
                    if (header != null && header.length() != 0) {
                        return this.serveRange(fileExtension, new File(path2Video), header);
                    } else {
                        return this.serveFile(fileExtension, new File(path2Video));
                    }
                } catch (Exception e) {
                }
            }

            return new MediaResponse(r7.a_2.o_2.d_2.NOT_FOUND, "text/vtt", "File Not found");
        }

        return super.r(session);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public MediaFileServer(int port) {
        super(port);
    }
}
