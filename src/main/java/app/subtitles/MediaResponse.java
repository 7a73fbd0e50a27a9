package app.subtitles;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class MediaResponse extends r7.a_2.o_2 {

    public MediaResponse(r7.a_2.o_2.c_2 status, String mimeType, InputStream inputStream, long totalBytes) {
        super(status, mimeType, inputStream, totalBytes);
    }

    public MediaResponse(r7.a_2.o_2.c_2 status, String mimeType, String txt) {
        super(status, mimeType, new ByteArrayInputStream(txt.getBytes(u8.c_2.b)), (long)txt.getBytes(u8.c_2.b).length);
    }

}
