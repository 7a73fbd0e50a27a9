/*
 * Presents one fixed cue list as a single-entry timeline. getItems returns the same list for every
 * time, while indexOf reports -1 and timeAt reports 0 for any argument.
 */
package app.timeline;

import e4.Cue;
import e4.Timeline;

import java.util.List;

final class FixedTimeline implements Timeline {

    private final List<Cue> items;

    public FixedTimeline(List<Cue> items) {
        this.items = items;
    }

    @Override
    public int indexOf(long time) {
        return -1;
    }

    @Override
    public long timeAt(int index) {
        return 0;
    }

    @Override
    public List<Cue> getItems(long time) {
        return items;
    }

    @Override
    public int getCount() {
        return 1;
    }
}
