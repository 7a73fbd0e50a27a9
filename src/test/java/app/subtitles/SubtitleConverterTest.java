// Converts small ASS, SRT and SMI files into WebVTT cues through each converter's writeVtt.
package app.subtitles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.test.core.app.ApplicationProvider;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubs.host.ExternalStorageDocuments;

@RunWith(RobolectricTestRunner.class)
public class SubtitleConverterTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * One buffer is shared by every output URI in a test, so read returns everything written so
     * far, not only the last call's output.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    private Uri output(String name) {
        Uri uri = Uri.parse("content://test.streaming/" + name);
        // Robolectric's content resolver now hands this buffer to whoever opens the URI for
        // output, and writeVtt writes there.
        Shadows.shadowOf(context.getContentResolver()).registerOutputStream(uri, written);
        return uri;
    }

    private String read() {
        return new String(written.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void assBecomesVttCues() throws Exception {
        String ass = "[Script Info]\nTitle: t\n\n[Events]\n"
                + "Format: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
                + "Dialogue: 0,0:00:01.50,0:00:03.00,Default,,0,0,0,,{\\b1}Hello\\Nworld, again\n"
                + "Dialogue: 0,0:01:02.00,0:01:04.25,Default,,0,0,0,,Bye\n";
        Uri out = output("a.vtt");
        // Times gain a third decimal (0:00:01.50 becomes 00:00:01.500), the {\b1} block is
        // dropped, \N becomes a line break, and the comma after world stays because Text is the
        // last field; the header is followed by three newlines.
        assertTrue(SubtitleConverter.instance.writeVtt(context, ass, out));
        assertEquals("WEBVTT\n\n\n00:00:01.500 --> 00:00:03.000\nHello\nworld, again\n"
                + "\n00:01:02.000 --> 00:01:04.250\nBye\n", read());
    }

    @Test
    public void assIntoADocumentThatCannotBeOpenedIsAFailure() {
        ExternalStorageDocuments.install();
        // The document lies in a removed folder under the Download/FileSun tree, and writeVtt must
        // report false.
        Uri gone = DocumentsContract.buildDocumentUriUsingTree(ExternalStorageDocuments.treeUri("Download/FileSun"),
                "primary:Download/FileSun/removed/a.vtt");
        assertFalse(SubtitleConverter.instance.writeVtt(context, "[Events]\n", gone));
    }

    @Test
    public void srtBecomesVttCues() throws Exception {
        String srt = "\uFEFF1\r\n00:00:01,000 --> 00:00:02,500\r\nHello\r\nthere\r\n\r\n"
                + "2\r\n00:00:03,000 --> 00:00:04,000\r\nBye\r\n";
        Uri out = output("b.vtt");
        // A leading byte-order mark and CRLF line ends are accepted, cue numbers are dropped and
        // commas in times become dots; every cue, the last too, ends with a blank line.
        assertTrue(SrtSubtitleConverter.instance.writeVtt(context, srt, out));
        assertEquals("WEBVTT\n\n00:00:01.000 --> 00:00:02.500\nHello\nthere\n\n"
                + "00:00:03.000 --> 00:00:04.000\nBye\n\n", read());
        // Text without a cue gives false; the buffer is not read again, so whatever this call
        // wrote goes unchecked.
        assertFalse(SrtSubtitleConverter.instance.writeVtt(context, "no cues", out));
    }

    @Test
    public void smiBecomesVttCues() throws Exception {
        String smi = "<SAMI><BODY>\r\n<SYNC Start=1000><P Class=KRCC>안녕\r\n&lt;하세요&gt;\r\n"
                + "<SYNC Start=2500><P Class=KRCC>&nbsp;\r\n"
                + "<sync start=3723000><p class=KRCC><font color=\"red\">Bye</font>\r\n"
                + "<SYNC Start=3724000><P Class=KRCC>&nbsp;\r\n</BODY></SAMI>";
        Uri out = output("c.vtt");
        // Each cue ends at the next SYNC start, a SYNC holding only &nbsp; opens no cue, lowercase
        // tags and font tags are handled and entities stay encoded; 3723000 ms is 3723 s, that is
        // 1 h 2 min 3 s, hence 01:02:03.000.
        assertTrue(SmiSubtitleConverter.instance.writeVtt(context, smi, out));
        assertEquals("WEBVTT\n\n00:00:01.000 --> 00:00:02.500\n안녕\n&lt;하세요&gt;\n\n"
                + "01:02:03.000 --> 01:02:04.000\nBye\n\n", read());
    }
}
