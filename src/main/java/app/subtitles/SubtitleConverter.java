/*
 * Converts subtitle text with an "[Events]" section and a "Format:" line into WebVTT written to a
 * content Uri. writeVtt reads the input line by line and skips everything before "[Events]". The
 * first line starting with "format" fixes which comma-separated columns hold start, end and text.
 * Each later line becomes one cue, written to the output stream at once. The single instance keeps
 * no state between calls.
 */
package app.subtitles;

import android.content.Context;
import android.net.Uri;

import java.io.OutputStream;
import java.io.StringReader;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class SubtitleConverter {

  public static final SubtitleConverter instance = new SubtitleConverter();

  private final String removeStyleTags(String str) {
    // The pattern is non-greedy, so "{\b1}Hi{\b0} there" loses both tags and keeps "Hi there". It
    // does not drop everything from the first "{" to the last "}".
    final Regex regExp = new Regex("\\{.*?\\}");

    return regExp.replace(str, "");
  }

  /**
   * Returns false when the output can't be opened, or when an exception occurs while converting. A
   * null stream from the resolver writes nothing and still returns true.
   */
  public final boolean writeVtt(final Context context, final String subtitleContent, final Uri output) {

    StringBuffer builder = new StringBuffer();

    List<String> lines = TextStreamsKt.readLines(new StringReader(subtitleContent));

    OutputStream out;
    try {
      out = context.getContentResolver().openOutputStream(output);
    } catch (Exception e) {
      // the output can't be opened (removed, or the grant is gone): nothing is written
      return false;
    }

    boolean failed = false;

    if (out != null) {
      try {
        try {
          // The header is not written alone. It stays in the buffer and goes out with the first
          // cue.
          builder.append("WEBVTT\n\n\n");

          boolean isInEvents = false;

          boolean isFormatFound = false;

          int timeBegin = -1;
          int text = -1;
          int timeEnd = -1;
          int formatLineFieldCount = -1;

          for (final String line : lines) {
            if (!isInEvents) {
              // This is an exact, case-sensitive match, so "[events]" or trailing spaces would
              // leave every line unread.
              if (Intrinsics.areEqual(line, "[Events]")) {
                isInEvents = true;
              }
            } else {
              if (!isFormatFound) {
                String format = line.toLowerCase(Locale.getDefault());

                if (StringsKt.startsWith(format, "format", false)) {
                  // Removes the prefix in its spaced forms. The line was lowercased first, so
                  // "Format:" also matches.
                  format = StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(format, "format:", "", false), "format: ", "", false), "format : ", "", false), "format :", "", false);
                  // then split again and store the index of each interesting field (Start, End, Text)

                  formatLineFieldCount = CollectionsKt.getLastIndex(StringsKt.split(format, new String[] { "," }, false, 0)) + 1;
                  // split all fields
                  int index = 0;
                  // "Format: Layer, Start, End, Style, Text" gives five fields, with timeBegin 1,
                  // timeEnd 2 and text 4. Fields match by substring, and the first field found for
                  // each name wins.
                  for (Object item : StringsKt.split(format, new String[] { "," }, false, 0)) {
                    int nextIndex = index + 1;
                    if (index < 0) {
                      CollectionsKt.throwIndexOverflow();
                    }
                    String field = (String) item;
                    if (StringsKt.contains(field, "start", false) && timeBegin == -1) {
                      timeBegin = index;
                    } else if (StringsKt.contains(field, "end", false) && timeEnd == -1) {
                      timeEnd = index;
                    } else if (StringsKt.contains(field, "text", false) && text == -1) {
                      text = index;
                    }
                    index = nextIndex;
                  }
                  isFormatFound = true;
                }
              } else {
                // dialog line; timestamps become 1 number shorter with 0's at either end
                if (formatLineFieldCount == -1) {
                    // need a format line
                    throw new Exception();
                }

                String timeBeginLine = "";
                String timeEndLine = "";
                String textLine = "";

                int index = 0;
                // The split limit equals the field count, so commas inside the text stay in the
                // last field. "Dialogue: 0,0:00:01.50,0:00:03.00,Default,Hi, there" splits into
                // five parts with "Hi, there" intact.
                for (Object item : StringsKt.split(line, new String[] { "," }, false, formatLineFieldCount)) {
                  int nextIndex = index + 1;
                  if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                  }
                  String field = (String) item;
                  if (index == timeBegin) {
                    // Pads "0:00:01.50" to "00:00:01.500", which is a two-digit hour and
                    // milliseconds.
                    timeBeginLine = "0" + field + "0";
                  } else if (index == timeEnd) {
                    timeEndLine = "0" + field + "0";
                  } else if (index == text) {
                    // Style tags are removed first, then literal newlines. The \H and \N markers
                    // then become real line breaks.
                    textLine = StringsKt.replace(StringsKt.replace(StringsKt.replace(removeStyleTags(field), "\n", "", false), "\\H", "\n", false), "\\N", "\n", false);
                  }
                  index = nextIndex;
                }

                // A line with an empty start or end column, such as a blank line, produces no cue.
                if (timeBeginLine.length() > 0 && timeEndLine.length() > 0) {
                  builder.append(timeBeginLine + " --> " + timeEndLine + "\n" + textLine + "\n");
                  String vtt = builder.toString();

                  byte[] bytes = vtt.getBytes(Charsets.UTF_8);

                  out.write(bytes);

                  // Deletes up to but not including the last character, so the trailing "\n"
                  // stays. The next cue starts with it, which gives the blank line between cues.
                  builder.delete(0, StringsKt.getLastIndex(builder));
                }
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();

          failed = true;
        }
      } catch (Throwable e) {
        // On any throwable the stream is closed with that cause attached and the throwable is
        // rethrown. Otherwise the stream is closed normally below.
        CloseableKt.closeFinally(out, e);
        throw e;
      }
      CloseableKt.closeFinally(out, null);
    }

    return !failed;
  }

  private SubtitleConverter() {}
}
