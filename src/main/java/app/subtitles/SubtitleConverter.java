package app.subtitles;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.List;
import java.util.Locale;

public final class SubtitleConverter {

  public static final SubtitleConverter instance = new SubtitleConverter();

  private final String removeStyleTags(String str) {
    final u8.e_2 regExp = new u8.e_2("\\{.*?\\}");

    return regExp.a(str, "");
  }

  public final Object writeVtt(final Context context, final String subtitleContent, final Uri output, final f8.d_2<? super Boolean> $completion) {
    f8.i_2 continuation = new f8.i_2<>(g8.b_2.b($completion));

    StringBuffer builder = new StringBuffer();

    List<String> lines = l8.i_2.c(new StringReader(subtitleContent));

    OutputStream out;
    try {
      out = context.getContentResolver().openOutputStream(output);
    } catch (FileNotFoundException e) {
      throw sneakyThrow(e);
    }

    boolean failed = false;

    if (out != null) {
      try {
        try {
          builder.append("WEBVTT\n\n\n");

          boolean isInEvents = false;

          boolean isFormatFound = false;

          int timeBegin = -1;
          int text = -1;
          int timeEnd = -1;
          int formatLineFieldCount = -1;

          for (final String line : lines) {
            if (!isInEvents) {
              if (o8.f_2.a(line, "[Events]")) {
                isInEvents = true;
              }
            } else {
              if (!isFormatFound) {
                String format = line.toLowerCase(Locale.getDefault());

                if (u8.f_2.m(format, "format", false, 2, null)) {
                  format = u8.f_2.k(u8.f_2.k(u8.f_2.k(u8.f_2.k(format, "format:", "", false, 4, null), "format: ", "", false, 4, null), "format : ", "", false, 4, null), "format :", "", false, 4, null);
                  // then split again and store the index of each interesting field (Start, End, Text)

                  formatLineFieldCount = e8.g_2.c(u8.f_2.L(format, new String[] { "," }, false, 0, 6, null)) + 1;
                  // split all fields
                  int index = 0;
                  for (Object item : u8.f_2.L(format, new String[] { "," }, false, 0, 6, null)) {
                    int nextIndex = index + 1;
                    if (index < 0) {
                      e8.g_2.f();
                    }
                    String field = (String) item;
                    if (u8.f_2.p(field, "start", false, 2, null) && timeBegin == -1) {
                      timeBegin = index;
                    } else if (u8.f_2.p(field, "end", false, 2, null) && timeEnd == -1) {
                      timeEnd = index;
                    } else if (u8.f_2.p(field, "text", false, 2, null) && text == -1) {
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
                for (Object item : u8.f_2.L(line, new String[] { "," }, false, formatLineFieldCount, 2, null)) {
                  int nextIndex = index + 1;
                  if (index < 0) {
                    e8.g_2.f();
                  }
                  String field = (String) item;
                  if (index == timeBegin) {
                    timeBeginLine = "0" + field + "0";
                  } else if (index == timeEnd) {
                    timeEndLine = "0" + field + "0";
                  } else if (index == text) {
                    textLine = u8.f_2.k(u8.f_2.k(u8.f_2.k(removeStyleTags(field), "\n", "", false, 4, null), "\\H", "\n", false, 4, null), "\\N", "\n", false, 4, null);
                  }
                  index = nextIndex;
                }

                if (timeBeginLine.length() > 0 && timeEndLine.length() > 0) {
                  builder.append(timeBeginLine + " --> " + timeEndLine + "\n" + textLine + "\n");
                  String vtt = builder.toString();

                  byte[] bytes = vtt.getBytes(u8.c_2.b);

                  out.write(bytes);

                  builder.delete(0, u8.f_2.s(builder));
                }
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();

          continuation.h(d8.n_2.a(h8.b_2.a(false)));
          failed = true;
        }
      } catch (Throwable e) {
        l8.b_2.a(out, e);
        throw e;
      }
      l8.b_2.a(out, null);
    }

    if (!failed) {
      continuation.h(d8.n_2.a(h8.b_2.a(true)));
    }

    Object result = continuation.a();
    if (result == g8.b_2.c()) {
      h8.h_2.c($completion);
    }
    return result;
  }

  // Rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private SubtitleConverter() {}
}
