/*
 * Models a half-open byte span [start, end) of a file, optionally holding its bytes. It provides
 * the span arithmetic that ByteRangeSet relies on: distance and overlap tests, merging, trimming,
 * and cutting holes. Bytes come from the held array in copyData and writeTo, or from a
 * RandomAccessFile in readFrom and matchesContent. When no array is held, getData supplies zeros
 * of the span's length.
 */
package app.ui;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ByteRange implements Cloneable {
    private long start;
    private long end;

    private byte data[];

    public ByteRange(long offset, long end) {
        assert end > offset;
        this.start = offset;
        this.end = end;
    }

    public ByteRange(long offset, long end, byte[] data) {
        assert end > offset;
        this.start = offset;
        this.end = end;
        this.data = data;
    }

    public long size() {
        return end - start;
    }

    public void writeTo(RandomAccessFile file) throws IOException {
        file.seek(start);
        file.write(getData());
    }

    public int copyData(long pos, byte[] target, int off, int size) {
        assert pos >= start;
        assert pos < end;

        // Clamps to the bytes left in the span: for [100,200), pos 180 and size 50, this copies 20
        // bytes starting at array index 80.
        size = Math.min(size, (int) (end - pos));
        System.arraycopy(getData(), (int) (pos - start), target, off, size);
        return size;
    }

    public int readFrom(RandomAccessFile src, long pos, byte[] target, int off, int size) throws IOException {
        assert pos >= start;
        assert pos < end;

        size = (int) Math.min(size, end - pos);

        src.seek(pos);
        return src.read(target, off, size);
    }

    public boolean truncateEnd(long offset) {
        // Returns true when the whole span lies at or after offset, so the caller can drop it. A
        // span straddling offset is cut to end there and kept.
        if (start >= offset)
            return true;

        if (end > offset) {
            end = offset;
            assert end > start;
            return false;
        }
        return false;
    }

    /**
     * Zero means offset lies inside the span, and Long.MAX_VALUE means the span is already behind
     * it. For [100,200), offset 40 gives 60, 150 gives 0 and 200 gives Long.MAX_VALUE.
     */
    public long distanceTo(long offset) {
        if (start > offset)
            return start - offset;

        if (end <= offset)
            return Long.MAX_VALUE;

        return 0;
    }

    long remainingFrom(long offset) {
        if (offset >= start)
            return end - offset;
        else
            return -1;
    }

    boolean mergeWith(ByteRange r) {
        if (start > r.end)
            return false;
        if (end < r.start)
            return false;

        start = Math.min(start, r.start);
        end = Math.max(end, r.end);
        assert end > start;
        return true;
    }

    public long getEnd() {
        return end;
    }

    public long getStart() {
        return start;
    }

    /**
     * Cuts [pos, pos+size) out of a span that holds no data. A hole at either edge just shrinks
     * this span, and an inner hole under 32 bytes is ignored. A larger inner hole makes this span
     * the tail and returns the head: [0,100) with pos 40 and size 10 returns [0,40) and keeps
     * [50,100).
     */
    public ByteRange split(long pos, int size) {
        assert data == null;

        assert remainingFrom(pos) >= size : remainingFrom(pos) + ", " + size;
        try {
            if (pos == start) {
                start += size;
                return null;
            } else if (pos == end - size) {
                end -= size;
                return null;
            }
            if (size < 32)
                return null;

            ByteRange split = new ByteRange(start, pos);
            start = pos + size;
            assert end > start;
            return split;
        } finally {
            assert end >= start;
        }
    }

    public boolean sameRange(ByteRange r) {
        return r != null && r.start == start && r.end == end;
    }

    public boolean matchesContent(RandomAccessFile src, ByteRange r) throws IOException {
        if (!sameRange(r))
            return false;

        byte[] other = r.getData();
        // Compares this span as read from src against the bytes held by r, so r is expected to
        // carry data.
        byte[] local = new byte[(int) (end - start)];
        readFrom(src, start, local, 0, local.length);
        return ArrayUtil.equals(local, other);
    }

    protected byte[] getData() {
        if (data == null)
            return new byte[(int) (end - start)];
        else
            return data;
    }
}
