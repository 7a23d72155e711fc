package app.ui;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

/**
 * Local writes and truncations over a file layout, kept in memory until they are committed.
 */
public class PatchFile extends ChunkedFile {

    public PatchFile(ChunkedFile base) {
        super(base);
    }

    public synchronized void write(long position, byte[] source, int start, int length) {
        if (length <= 0)
            return;
        if (position > fileLength)
            zeroFill(fileLength, position);
        put(position, source, start, length);
        fileLength = Math.max(fileLength, position + length);
    }

    public synchronized void truncate(long newSize) {
        if (newSize < fileLength) {
            for (Iterator<ByteRange> i = ranges.iterator(); i.hasNext();)
                if (i.next().truncateEnd(newSize))
                    i.remove();
        } else if (newSize > fileLength) {
            zeroFill(fileLength, newSize);
        }
        fileLength = newSize;
    }

    /**
     * Drops the held blocks whose bytes equal the content underneath, read from base in steps of
     * the given size, so only real changes remain.
     */
    public synchronized void generatePatch(RangeReader base, int step)
            throws IOException, InterruptedException, TimeoutException {
        long contentEnd = Math.min(dataLength, fileLength);
        for (Iterator<ByteRange> i = ranges.iterator(); i.hasNext();) {
            ByteRange r = i.next();
            if (r.getEnd() <= contentEnd && matches(base, r, step))
                i.remove();
        }
    }

    /** True when this layout has the length and held blocks of other. */
    public synchronized boolean isSameAs(ChunkedFile other) {
        synchronized (other) {
            if (fileLength != other.fileLength || ranges.size() != other.ranges.size())
                return false;
            for (int i = 0; i < ranges.size(); i++) {
                ByteRange a = ranges.get(i), b = other.ranges.get(i);
                if (!a.sameRange(b) || !Arrays.equals(bytesOf(a), bytesOf(b)))
                    return false;
            }
            return true;
        }
    }

    public synchronized void dispose() {
        ranges.clear();
    }

    private boolean matches(RangeReader base, ByteRange r, int step)
            throws IOException, InterruptedException, TimeoutException {
        byte[] held = bytesOf(r);
        byte[] read = new byte[step];
        for (int done = 0; done < held.length;) {
            int n = base.readAt(r.getStart() + done, read, 0, Math.min(step, held.length - done));
            if (n <= 0)
                return false;
            for (int k = 0; k < n; k++)
                if (read[k] != held[done + k])
                    return false;
            done += n;
        }
        return true;
    }

    /** Stored content beyond a shrink must read as zeros once the file grows again. */
    private void zeroFill(long from, long to) {
        long end = Math.min(to, dataLength);
        if (from < end)
            put(from, new byte[(int) (end - from)], 0, (int) (end - from));
    }

    private void put(long position, byte[] source, int start, int length) {
        long s = position, e = position + length;
        for (ByteRange r : ranges) {
            if (r.getEnd() >= position && r.getStart() <= position + length) {
                s = Math.min(s, r.getStart());
                e = Math.max(e, r.getEnd());
            }
        }
        byte[] merged = new byte[(int) (e - s)];
        int at = 0;
        for (Iterator<ByteRange> i = ranges.iterator(); i.hasNext();) {
            ByteRange r = i.next();
            if (r.getStart() >= s && r.getEnd() <= e) {
                r.copyData(r.getStart(), merged, (int) (r.getStart() - s), (int) r.size());
                i.remove();
            } else if (r.getStart() < s) {
                at++;
            }
        }
        System.arraycopy(source, start, merged, (int) (position - s), length);
        ranges.add(at, new ByteRange(s, e, merged));
    }
}
