/*
 * Extends NanoHTTPD.Response with two constructors. One streams a given InputStream with a stated
 * total length; the other sends a string as the body.
 */
package app.subtitles;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;
import kotlin.text.Charsets;

public final class MediaResponse extends NanoHTTPD.Response {

    public MediaResponse(NanoHTTPD.Response.IStatus status, String mimeType, InputStream inputStream, long totalBytes) {
        super(status, mimeType, inputStream, totalBytes);
    }

    public MediaResponse(NanoHTTPD.Response.IStatus status, String mimeType, String txt) {
        // The length is the UTF-8 byte count, not the character count, so "é" counts as 2.
        super(status, mimeType, new ByteArrayInputStream(txt.getBytes(Charsets.UTF_8)), (long)txt.getBytes(Charsets.UTF_8).length);
    }

}
