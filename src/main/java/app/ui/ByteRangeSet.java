/*
 * Keeps an unordered list of spans of one file and edits it by offset. add merges a new span with
 * every span it overlaps or touches, addGap fills only the uncovered parts of an interval, and
 * consume cuts bytes out of the span covering an offset. Lookups scan the whole list and take the
 * first span covering an offset. copyTo writes each span to a file and returns position-only
 * DetachedRange copies.
 */
package app.ui;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

public class ByteRangeSet implements Cloneable {
    private final ArrayList<ByteRange> ranges;

    public ByteRangeSet(SerializedRange... ranges) {
        this.ranges = new ArrayList<ByteRange>(ranges.length);
        for (SerializedRange r : ranges)
            this.ranges.add(r.toRange());
    }

    /**
     * Skips covered stretches and adds one span per uncovered stretch, cut at the next span's
     * start. With [10,20) present, addGap(0,30) adds [0,10) and [20,30).
     */
    public ByteRangeSet addGap(long offset, long end) {
        long remaining = end - offset;

        while (remaining > 0) {
            long size = coveredLength(offset);
            if (size > 0) {
                offset += size;
                remaining -= size;
                continue;
            }

            size = Math.min(remaining, distanceToNextRange(offset));
            ranges.add(new ByteRange(offset, offset + size));
            offset += size;
            remaining -= size;
        }
        return this;
    }

    public boolean matchesContent(RandomAccessFile src, ByteRangeSet dst) throws IOException {
        if (ranges.size() != dst.ranges.size())
            return false;

        // The layout of every span is checked before any file read, so a layout mismatch costs no
        // I/O.
        for (ByteRange r : ranges)
            if (!r.sameRange(dst.rangeAt(r.getStart())))
                return false;

        for (ByteRange r : ranges)
            if (!r.matchesContent(src, dst.rangeAt(r.getStart())))
                return false;

        return true;
    }

    public ByteRangeSet copyTo(RandomAccessFile file) throws IOException {
        ByteRangeSet ret = new ByteRangeSet();

        for (ByteRange r : ranges) {
            r.writeTo(file);
            ret.ranges.add(new DetachedRange(this, r.getStart(), r.getEnd()));
        }
        return ret;
    }

    public long distanceToNextRange(long pos) {
        long ret = Long.MAX_VALUE;
        for (ByteRange r : ranges)
            ret = Math.min(ret, r.distanceTo(pos));
        return ret;
    }

    /**
     * If range does not cover offset, the covering span is looked up instead, and null is returned
     * when there is none. The returned span is what remains after the cut. A head split off is
     * added to the set, and a span left empty is removed.
     */
    public ByteRange consume(ByteRange range, long offset, int size) {
        if (size <= 0)
            return range;

        if (range == null || range.remainingFrom(offset) <= 0) {
            ByteRange r = rangeAt(offset);
            if (r == null)
                return null;
            else
                return consume(r, offset, size);
        }

        ByteRange r = range.split(offset, size);
        if (r != null)
            ranges.add(r);
        else if (range.size() == 0)
            ranges.remove(range);

        return range;
    }

    public ByteRange rangeAt(long offset) {
        for (int i = 0; i < ranges.size(); i++) {
            ByteRange r = ranges.get(i);
            if (r.remainingFrom(offset) > 0)
                return r;
        }
        return null;
    }

    private long coveredLength(long offset) {
        for (ByteRange r : ranges) {
            long size = r.remainingFrom(offset);
            if (size > 0)
                return size;
        }
        return 0;
    }

    public void remove(long offset, long end) {
        // An empty or inverted interval cuts every span back to end and drops the spans starting
        // at or after it. Any other interval is passed to add.
        if (end <= offset) {
            for (Iterator<ByteRange> it = ranges.iterator(); it.hasNext();) {
                ByteRange r = it.next();
                if (r.truncateEnd(end))
                    it.remove();
            }
        }

        else
            add(offset, end - offset);
    }

    public void add(long offset, long size) {
        // The new span grows as it absorbs spans, so later spans are tested against the grown
        // bounds. With [0,10) and [20,30), add(10,10) leaves the single span [0,30).
        ByteRange r = new MergedRange(this, offset, offset + size);
        for (Iterator<ByteRange> it = ranges.iterator(); it.hasNext();) {
            if (r.mergeWith(it.next()))
                it.remove();
        }
        ranges.add(r);
    }

    public long totalSize() {
        long ret = 0;
        for (ByteRange r : ranges)
            ret += r.size();
        return ret;
    }

    public long maxEnd() {
        long ret = 0;
        for (ByteRange r : ranges)
            if (r.getEnd() > ret)
                ret = r.getEnd();
        return ret;
    }
}
