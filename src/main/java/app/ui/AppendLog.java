package app.ui;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

/**
 * validLength marks how many bytes of the file hold valid entries. It may be less than the file
 * length.
 */
public class AppendLog extends FileSegment {

    public AppendLog(File toOpen, FileCache fileCache, long lock)
            throws FormatException {
        super(toOpen, fileCache);
        // lock must not exceed the current file length. For example, lock 120 on a 100-byte file
        // fails.
        if (lock > toOpen.length()) {
            throw new FormatException(lock + ", " + toOpen.length()+ ", " + toOpen);
        }
        this.validLength = lock;
    }

    /**
     * writes the entry at the current end of the log.
     *
     * @param entry the entry to add to the log
     * @param oldCollision the append is refused unless the valid length is below this position
     * @return the position at which the entry was written
     * @throws AppendRejectedException if the log is closed or already reached oldCollision
     */
    @SneakyThrows
    public long append3(final CacheEntry2 entry, final long oldCollision) throws AppendRejectedException {
        try {
            // Refused once validLength has reached oldCollision or the log is closed. The entry is
            // written at validLength, over any bytes beyond it.
            if (validLength >= oldCollision || closed) {
                throw new AppendRejectedException();
            }
            final long start = validLength;
            segmentFile.seek(start);
            entry.writeTo(segmentFile);
            validLength += entry.getSize();
            // Holds only if writeTo moves the pointer exactly getSize bytes past start.
            assert validLength == segmentFile.getFilePointer() : validLength + ", " + segmentFile.length() + ", " + entry;
            return start;
        } catch (final java.io.IOException e) {
            throw new CacheLockException(e, file);
        }
    }

    @Override
    protected SegmentFile openSegmentFile(File toOpen, FileCache fileCache) {
        return new SegmentFile(toOpen, fileCache, true);
    }

    @Override
    public boolean validate(DbErrorHandler h, long end, long counter, long n, EntryVisitor v) {
        // Skips full validation when counter equals both validLength and the file length.
        if (counter == validLength && counter == file.length()) {
            return true;
        } else {
            return super.validate(h, end, counter, n, v);
        }
    }

    @Override
    protected CacheEntry2 readEntry(
            long start, long end, SegmentFile segment)
            throws IOException, BrokenChainException, LimitExceededException {
        segment.seek(start);
        final CacheEntry2 ret = CacheEntry2.readFrom(segment, end);
        // Reading only ever grows validLength, up to the furthest position read.
        validLength = Math.max(validLength, segment.position());
        return ret;
    }

    @Override
    public long getSize() {
        return validLength;
    }
    
    public long getFileSize () {
        return file.length();
    }

    private long validLength;
    
    private boolean closed = false;
    
    @Override
    public AppendLog asAppendLog() {
        return this;
    }


    @Override
    public long mapOffset(long fileOffset) {
        if (closed) {
            return super.mapOffset(fileOffset);
        } else {
            return fileOffset;
        }
    }

	public AppendLog(File directory, int generation, FileCache fileCache) {
		super(new File(directory, fileNameFor(generation)), fileCache);
		this.validLength = 0;
	}
}
