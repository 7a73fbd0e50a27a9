package pgs;

import text.Cue;
import text.Subtitle;

import java.util.List;

/**
 * Every cue of the sample applies at any time: there is one event and getCues ignores the time.
 */
final class PgsSubtitle implements Subtitle {

  // The presentations that are in this subtitle.
  private final List<Cue> cues;

  /**
   * @param cues See {@link #getCues(long)}.
   */
  public PgsSubtitle(List<Cue> cues) {
    this.cues = cues;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    return -1;
  }

  @Override
  public long getEventTime(int index) {
    return 0;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    return cues;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }
}
