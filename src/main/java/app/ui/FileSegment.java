package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import lombok.SneakyThrows;

/**
 * A segment whose entries are read from its file. A missing file is reported as
 * DataFileMissingException.
 */
public class FileSegment extends Segment {

	protected final SegmentFile segmentFile;

	public FileSegment(File file, FileCache fileCache) {
		super(file);
		segmentFile = openSegmentFile(file, fileCache);
	}

	protected SegmentFile openSegmentFile(File toOpen, FileCache fileCache) {
		return new SegmentFile(toOpen, fileCache, false);
	}

	@Override
	public boolean copyTo(DbErrorHandler eh, long offset, long skipBytes, long maxBytes, EntryVisitor visitor) {
		// Up to the file's end, past an append log's valid length: what was written after the
		// last save is read too.
		long end = skipBytes + Math.max(0, Math.min(maxBytes, file.length() - skipBytes));
		return validate(eh, end, skipBytes, offset, visitor);
	}

	/**
	 * Visits the entries from the file position counter up to end, each at base plus its mapped
	 * offset. Returns false once the visitor asks to stop or the rest of the file is unreadable.
	 */
	@SneakyThrows
	public boolean validate(DbErrorHandler h, long end, long counter, long base, EntryVisitor v) {
		while (counter < end) {
			CacheEntry2 entry;
			try {
				entry = readEntry(counter, end, segmentFile);
			} catch (BrokenChainException e) {
				h.reportError(e);
				return false;
			} catch (LimitExceededException e) {
				h.reportError(new BrokenChainException(e));
				return false;
			} catch (FileNotFoundException e) {
				throw new DataFileMissingException(file, e);
			}
			if (!v.visit(entry, base + mapOffset(counter))) {
				return false;
			}
			counter = segmentFile.position();
		}
		return true;
	}

	protected CacheEntry2 readEntry(long start, long end, SegmentFile segment)
			throws IOException, BrokenChainException, LimitExceededException {
		segment.seek(start);
		return CacheEntry2.readFrom(segment, end);
	}

	@Override
	@SneakyThrows
	public CacheEntry2 readEntry(int[] lengthOut, long offset) throws BrokenChainException {
		try {
			CacheEntry2 entry = readEntry(offset, segmentFile.length(), segmentFile);
			if (lengthOut != null) {
				lengthOut[0] = (int) (segmentFile.position() - offset);
			}
			return entry;
		} catch (LimitExceededException e) {
			throw new BrokenChainException(e);
		} catch (FileNotFoundException e) {
			throw new DataFileMissingException(file, e);
		} catch (IOException e) {
			throw new CacheLockException(e, file);
		}
	}

	/** The position within the segment of an offset in its file. */
	public long mapOffset(long fileOffset) {
		return fileOffset;
	}

	@Override
	public void close() {
		segmentFile.close();
	}
}
