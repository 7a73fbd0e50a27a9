/*
 * Turns one sample of subtitle segments into a list of bitmap cues. decode inflates the sample
 * when needed, clears PgsState, and calls readSegment in a loop. Palette, object and size segments
 * fill PgsState, and a 0x80 segment turns the gathered state into one Cue and then clears it. Cues
 * come back in segment order inside a PgsSubtitle. The buffers, Inflater and state are reused
 * across calls, so one decoder must not decode two samples at the same time.
 */
package pgs;

import android.graphics.Bitmap;

import text.Cue;
import text.SimpleSubtitleDecoder;
import text.Subtitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.Inflater;

import util.ParsableByteArray;
import util.Util;

public final class PgsDecoder extends SimpleSubtitleDecoder {

  private final ParsableByteArray inputBuffer;
  private final ParsableByteArray inflatedBuffer;
  private final PgsState state;

  /**
   * Created on the first compressed payload and kept for later ones.
   */
  private Inflater inflater;

  public PgsDecoder() {
    super("PgsDecoder");
    inputBuffer = new ParsableByteArray();
    inflatedBuffer = new ParsableByteArray();
    state = new PgsState();
  }

  // A payload whose first byte is 120 is zlib-compressed and is inflated in place.
  private void inflatePayload(ParsableByteArray buffer) {
    if (buffer.a() > 0 && buffer.h() == 120) {
      if (inflater == null) {
        inflater = new Inflater();
      }
      if (Util.inflate(buffer, inflatedBuffer, inflater)) {
        buffer.reset(inflatedBuffer.d(), inflatedBuffer.f());
      }
    }
  }

  private static Cue readSegment(ParsableByteArray buffer, PgsState state) {
    int limit = buffer.f();
    int segmentType = buffer.D();
    int segmentLength = buffer.J();

    // Example: with e() at 10 and segmentLength 30 this gives 40. If limit is 35 the segment is
    // cut short, so the buffer is moved to limit and null is returned.
    int nextSegmentStartPosition = buffer.e() + segmentLength;
    Cue cue = null;
    if (nextSegmentStartPosition > limit) {
      buffer.P(limit);
      return null;
    }
    switch (segmentType) {
      case 0x14:
        state.readPalette(buffer, segmentLength);
        break;
      case 0x15:
        state.readObjectData(buffer, segmentLength);
        break;
      case 0x16:
        state.readPresentationSize(buffer, segmentLength);
        break;
      case 0x80:
        // Resetting right after building means a second 0x80 segment with no new data in between
        // yields null.
        cue = state.buildBitmap();
        state.reset();
        break;
      default:
        break;
    }

    // Jumping to nextSegmentStartPosition keeps segments aligned whether a handler read all, part
    // or none of its bytes, and it also skips unknown types.
    buffer.P(nextSegmentStartPosition);
    return cue;
  }

  @Override
  protected Subtitle decode(byte[] data, int length, boolean reset) {
    inputBuffer.reset(data, length);
    inflatePayload(inputBuffer);
    // Reset on every call so nothing from an earlier sample leaks into this sample's cues.
    state.reset();
    ArrayList cues = new ArrayList<>();
    while (inputBuffer.a() >= 3) {
      Cue cue = readSegment(inputBuffer, state);
      if (cue != null) {
        cues.add(cue);
      }
    }
    return new PgsSubtitle(Collections.unmodifiableList(cues));
  }

  /**
   * Gathers palette, object bytes, positions and sizes between 0x80 segments. hasPalette and the
   * zero sizes mark data that has not arrived yet, which buildBitmap checks.
   */
  private static final class PgsState {

    private final ParsableByteArray objectData;

    private final int[] palette;

    private boolean hasPalette;

    private int videoWidth;
    private int videoHeight;

    private int positionX;
    private int positionY;

    private int bitmapWidth;
    private int bitmapHeight;

    public PgsState() {
      objectData = new ParsableByteArray();
      palette = new int[256];
    }

    private void readObjectData(ParsableByteArray buffer, int length) {
      if (length < 4) {
        return;
      }
      buffer.Q(3);
      // Only a fragment with the 0x80 flag carries totalObjectLength and the bitmap size; later
      // fragments just add bytes.
      boolean isFirstFragment = (buffer.D() & 0x80) != 0;
      int remainingFragmentLength = length - 4;
      if (isFirstFragment) {
        if (remainingFragmentLength < 7) {
          return;
        }
        int totalObjectLength = buffer.G();
        // A totalObjectLength below 4 is dropped, because 4 is taken off it to size objectData.
        if (totalObjectLength < 4) {
          return;
        }
        bitmapWidth = buffer.J();
        bitmapHeight = buffer.J();
        objectData.L(totalObjectLength - 4);
        remainingFragmentLength -= 7;
      }
      int position = objectData.e();
      int limit = objectData.f();
      if (position < limit && remainingFragmentLength > 0) {
        // Copies are capped at limit - position, so fragments that add up to more than the
        // declared size cannot overrun objectData. Example: length 100 on a first fragment leaves
        // 96, then 89 after the 7 header bytes.
        int bytesToRead = Math.min(remainingFragmentLength, limit - position);
        buffer.readBytes(objectData.d(), position, bytesToRead);
        objectData.P(position + bytesToRead);
      }
    }

    private void readPresentationSize(ParsableByteArray buffer, int length) {
      // A segment shorter than 19 is ignored, and the previous sizes and position stay in place.
      if (length < 19) {
        return;
      }
      videoWidth = buffer.J();
      videoHeight = buffer.J();
      buffer.Q(11);
      positionX = buffer.J();
      positionY = buffer.J();
    }

    private void readPalette(ParsableByteArray buffer, int length) {
      // Example: length 12 passes because 12 % 5 is 2, giving entryCount 2. Lengths such as 10 or
      // 13 are rejected.
      if (length % 5 != 2) {
        return;
      }
      buffer.Q(2);
      // Indexes this segment does not list become 0 after the fill.
      Arrays.fill(palette, 0);
      int entryCount = length / 5;
      for (int i = 0; i < entryCount; i++) {
        int index = buffer.D();
        int luma = buffer.D();
        int cr = buffer.D();
        int cb = buffer.D();
        int alpha = buffer.D();
        // The conversion is centred on 128. Luma 128, cb 128, cr 128 and alpha 255 give
        // 0xFF808080. With cr 200 instead, red becomes 228 and green 76, each clamped to 0..255.
        double y = luma;
        double cbd = cb - 128;
        double crd = cr - 128;
        palette[index] =
            (alpha << 24)
                | (Util.constrainValue((int) (y + (1.402 * crd)), 0, 0xFF) << 16)
                | (Util.constrainValue((int) (y - (0.34414 * cbd) - (0.71414 * crd)), 0, 0xFF) << 8)
                | (Util.constrainValue((int) (y + (1.772 * cbd)), 0, 0xFF));
      }
      hasPalette = true;
    }

    public Cue buildBitmap() {
      // Each check guards the decode below: zero sizes, no palette, or objectData whose position
      // has not reached its limit (not every fragment arrived) all give null.
      if (videoWidth == 0
          || videoHeight == 0
          || bitmapWidth == 0
          || bitmapHeight == 0
          || objectData.f() == 0
          || objectData.e() != objectData.f()
          || !hasPalette) {
        return null;
      }
      long pixelCount = (long) bitmapWidth * bitmapHeight;
      // Example: 65535 by 65535 is past Integer.MAX_VALUE, so null is returned instead of
      // allocating the array.
      if (pixelCount > Integer.MAX_VALUE) {
        return null;
      }
      objectData.P(0);
      int[] argbBitmapData = new int[(int) pixelCount];
      int argbBitmapDataIndex = 0;
      // Run-length decoding: a zero byte introduces a run, any other byte is a palette index.
      while (argbBitmapDataIndex < argbBitmapData.length) {
        int colorIndex = objectData.D();
        if (colorIndex != 0) {
          argbBitmapData[argbBitmapDataIndex++] = palette[colorIndex];
        } else {
          int switchBits = objectData.D();
          if (switchBits != 0) {
            int runLength;
            int color;
            // Example: switchBits 0xC1, then 0x2C and index 5, gives runLength (1 << 8) | 0x2C =
            // 300 in palette[5]. 0x05 alone gives 5 pixels of color 0. A switchBits of 0 writes
            // nothing.
            if ((switchBits & 0x40) == 0) {
              runLength = switchBits & 0x3F;
            } else {
              runLength = ((switchBits & 0x3F) << 8) | objectData.D();
            }
            if ((switchBits & 0x80) == 0) {
              color = 0;
            } else {
              color = palette[objectData.D()];
            }
            // The run is clamped at the array end, so an oversized run cannot write past the
            // bitmap.
            int runEnd = Math.min(argbBitmapDataIndex + runLength, argbBitmapData.length);
            Arrays.fill(argbBitmapData, argbBitmapDataIndex, runEnd, color);
            argbBitmapDataIndex = runEnd;
          }
        }
      }
      Bitmap bitmap =
          Bitmap.createBitmap(argbBitmapData, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

      // Position and size go to the builder as fractions of the video size. For example, positionX
      // 480 over videoWidth 1920 gives 0.25.
      return new Cue.Builder()
          .setBitmap(bitmap)
          .k((float) positionX / videoWidth)
          .l(0)
          .h((float) positionY / videoHeight, 0)
          .i(0)
          .n((float) bitmapWidth / videoWidth)
          .g((float) bitmapHeight / videoHeight)
          .build();
    }

    /**
     * After reset, buildBitmap returns null until new sizes, object data and a palette have been
     * read.
     */
    public void reset() {
      videoWidth = 0;
      videoHeight = 0;
      positionX = 0;
      positionY = 0;
      bitmapWidth = 0;
      bitmapHeight = 0;
      objectData.L(0);
      hasPalette = false;
    }
  }
}
