/*
 * Answers time lookups over two parallel arrays: timesUs holds the times, which must be sorted for
 * the binary searches, and segments holds the Segment for each time.
 */
package media.index;

import common.Checks;
import common.Util;

import java.util.Collections;
import java.util.List;

import timed.Segment;
import timed.TimedList;

final class TimedIndex implements TimedList {
    private final Segment[] segments;
    private final long[] timesUs;

    /**
     * Stores the arrays without copying, and segments must be at least as long as timesUs because
     * segmentsAt indexes it with positions found in timesUs.
     */
    public TimedIndex(Segment[] segments, long[] timesUs) {
        this.segments = segments;
        this.timesUs = timesUs;
    }

    @Override // timed.TimedList
    public int nextIndex(long timeUs) {
        int index = Util.binarySearchCeil(this.timesUs, timeUs, false, false);
        // A result equal to timesUs.length, for example 3 with three times, means no entry and
        // becomes -1.
        if (index < this.timesUs.length) {
            return index;
        }
        return -1;
    }

    @Override // timed.TimedList
    public long timeAt(int index) {
        Checks.checkArgument(index >= 0);
        Checks.checkArgument(index < this.timesUs.length);
        return this.timesUs[index];
    }

    @Override // timed.TimedList
    public List<Segment> segmentsAt(long timeUs) {
        int index = Util.binarySearchFloor(this.timesUs, timeUs, true, false);
        Segment[] segments = this.segments;
        // A -1 search result or the shared Segment.EMPTY marker, checked by identity, yields an
        // empty list.
        return (index == -1 || segments[index] == Segment.EMPTY) ? Collections.emptyList() : Collections.singletonList(segments[index]);
    }

    @Override // timed.TimedList
    public int count() {
        return this.timesUs.length;
    }
}
