package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout of one revision of a file: its length, the length of the stored content and the blocks
 * held in memory on top of that content. Blocks are sorted and do not overlap; bytes outside them
 * come from the content.
 */
public class ChunkedFile {

    protected final List<ByteRange> ranges = new ArrayList<ByteRange>();
    protected long dataLength;
    protected volatile long fileLength;
    private final long modificationDate;
    private final int stamp;

    public ChunkedFile(long dataLength, long fileLength, long modificationDate, int stamp) {
        this(dataLength, fileLength, modificationDate, stamp, new SerializedRange[0]);
    }

    public ChunkedFile(long dataLength, long fileLength, long modificationDate, int stamp,
            SerializedRange[] chunks) {
        this.dataLength = dataLength;
        this.fileLength = fileLength;
        this.modificationDate = modificationDate;
        this.stamp = stamp;
        for (SerializedRange chunk : chunks)
            ranges.add(chunk.toRange());
    }

    protected ChunkedFile(ChunkedFile base) {
        synchronized (base) {
            this.dataLength = base.dataLength;
            this.fileLength = base.fileLength;
            this.modificationDate = base.modificationDate;
            this.stamp = base.stamp;
            for (ByteRange r : base.ranges)
                ranges.add(new ByteRange(r.getStart(), r.getEnd(), bytesOf(r)));
        }
    }

    /** The revision this layout belongs to. */
    public int getStamp() {
        return stamp;
    }

    public long getModificationDate() {
        return modificationDate;
    }

    public long getFileLength() {
        return fileLength;
    }

    /** Number of blocks held in memory. */
    public synchronized int getTotalBlocks() {
        return ranges.size();
    }

    /**
     * 0 when a held block covers pos, otherwise the distance to the next held block, or -1 when
     * no held block follows.
     */
    public synchronized long findNext(long pos) {
        long next = Long.MAX_VALUE;
        for (ByteRange r : ranges)
            next = Math.min(next, r.distanceTo(pos));
        return next == Long.MAX_VALUE ? -1 : next;
    }

    /** Number of held bytes from pos to the end of the block covering it; 0 if none covers it. */
    public synchronized long getDataLength(long pos) {
        ByteRange r = rangeAt(pos);
        return r == null ? 0 : r.remainingFrom(pos);
    }

    /** Copies held bytes from pos on, up to the end of the covering block; returns the count. */
    public synchronized int read(long pos, byte[] buffer, int offset, int count) {
        ByteRange r = rangeAt(pos);
        return r == null ? 0 : r.copyData(pos, buffer, offset, count);
    }

    protected ByteRange rangeAt(long pos) {
        for (ByteRange r : ranges)
            if (r.distanceTo(pos) == 0)
                return r;
        return null;
    }

    protected static byte[] bytesOf(ByteRange r) {
        byte[] b = new byte[(int) r.size()];
        r.copyData(r.getStart(), b, 0, b.length);
        return b;
    }
}
