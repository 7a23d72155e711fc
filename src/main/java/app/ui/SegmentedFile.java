package app.ui;

import java.io.File;

/**
 * Holds a file that is split into numbered segment files in one directory. The constructor scans
 * the directory for the range of indices and builds one segment per index: an AppendLog sized to
 * the remaining tail for the last index, a FileSegment for each earlier file that exists, and an
 * EmptySegment for each gap. Only indices from offset up are kept in the array, and set drops
 * leading empty segments by moving offset forward, while get answers lower indices with fresh
 * empty segments.
 */
public class SegmentedFile {
    private File directory;
    /**
     * segments[i] belongs to segment index offset + i.
     */
    private Segment[] segments;

    private int offset;

    public SegmentedFile(final File _directory, final FileCache _cache,
            final long _size, final long _segmentSize) throws FormatException {
        super();

        directory = _directory;

        // The range comes from file names the filter accepts; for files 3 and 5 the array covers
        // indices 3 to 5.
        final int[] range = findRange(_directory
                .listFiles(new SegmentFileFilter(this)));

        offset = range[0];

        segments = new Segment[range[1] - offset];

        // Stays true only until the first existing earlier file is found, so gaps before it are
        // marked true and gaps after it false.
        boolean hasUpToDateCache = true;

        for (int i = 0; i < segments.length; i++) {
            final int index = offset + i;
            final File target = new File(_directory, Segment.fileNameFor(index));

            // The last slot is always an AppendLog, whether or not its file exists.
            if (i == segments.length - 1) {

                // With size 2500 and segment size 1000, index 2 gets a 500-byte tail, index 3
                // gives -500 and starts empty, and a last index of 1 gives 1500, which is more
                // than one segment and is rejected.
                final long tailSize = _size - index * _segmentSize;

                if (tailSize < 0) {
                    segments[i] = new AppendLog(target, _cache, 0);
                } else if (tailSize <= _segmentSize) {
                    segments[i] = new AppendLog(target, _cache, tailSize);
                } else {
                    throw new FormatException(tailSize + ", " + _segmentSize + ", "
                            + segments.length);

                }

            } else if (target.exists()) {
                hasUpToDateCache = false;
                segments[i] = new FileSegment(target, _cache);
            } else {
                segments[i] = new EmptySegment(target, hasUpToDateCache);
            }
        }
    }

    /**
     * Returns the lowest segment index found and one past the highest.
     */
    private int[] findRange(final File[] files) {
        // Names that fail to parse are skipped; when none parse, the result is {0, 1}, a single
        // slot at index 0.
        int min = Integer.MAX_VALUE;
        int max = 0;

        if (files != null) {
            for (File file : files) {
                final String name = file.getName();
                try {
                    final int index = Segment.parseFileIndex(name);
                    max = Math.max(index, max);
                    min = Math.min(index, min);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
        }

        min = min == Integer.MAX_VALUE ? 0 : min;
        max += 1;

        return new int[] { min, max };
    }

    /**
     * With offset 2 and [Empty, Empty, File], the array becomes [File] and offset 4; if every
     * segment is empty, the array ends up empty.
     */
    private void purge() {
        int count = countLeadingEmpty();

        if (count > 0) {
            Segment[] destination = new Segment[segments.length - count];
            System.arraycopy(segments, count, destination, 0, destination.length);
            segments = destination;
            offset += count;
        }
    }

    private int countLeadingEmpty() {
        int count = 0;

        for (Segment segment : segments) {
            if (segment instanceof EmptySegment) {
                count++;
            } else {
                break;
            }
        }

        return count;
    }

    /**
     * One past the highest index held.
     */
    public int length() {
        return segments.length + offset;
    }

    public void set(int _index, Segment _segment) {
    	// The index must be at least offset and below length(), or the array access fails.
    	segments[_index - offset] = _segment;
        purge();
    }

    public Segment get(int _index) {
        if (_index < offset) {
            // Indices below offset were purged as empty, so a new empty segment with the
            // up-to-date flag set stands in.
            return new EmptySegment(new File(directory, Segment
            		.fileNameFor(_index)), true);
        }

        return segments[_index - offset];
    }

    public void close() {
        for (Segment segment : segments) {
            segment.close();
        }
    }

    public void destroy() {
        for (int i = 0; i < segments.length; i++) {
            // Each segment is replaced by whatever its reopenWritable returns.
            segments[i] = segments[i].reopenWritable();
        }
    }

    /**
     * The added segment takes index length(); no purge runs here.
     */
    public void append2(AppendLog _segment) {
        Segment[] destination = new Segment[segments.length + 1];
        System.arraycopy(segments, 0, destination, 0, segments.length);
        destination[segments.length] = _segment;
        segments = destination;
    }

    public int getOffset() {
        return offset;
    }

    public long getCachedSize() {
        long sum = 0;
        
        for (Segment segment : segments) {
            // AppendLog segments are left out even where they also count as FileSegment.
            if (segment instanceof FileSegment && !(segment instanceof AppendLog)) {
                sum += segment.getSize();
            }
        }
        
        return sum;
    }
}
