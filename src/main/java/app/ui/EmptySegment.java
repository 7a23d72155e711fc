package app.ui;

import java.io.File;

import lombok.SneakyThrows;

/**
 * A segment without a file. An up-to-date one was archived on purpose and reads as empty; any
 * other lost its file, which reads as DataFileMissingException.
 */
public class EmptySegment extends Segment {

	private final boolean upToDate;

	public EmptySegment(File file, boolean upToDate) {
		super(file);
		this.upToDate = upToDate;
	}

	@Override
	@SneakyThrows
	public boolean copyTo(DbErrorHandler eh, long offset, long skipBytes, long maxBytes, EntryVisitor visitor) {
		if (!upToDate) {
			throw new DataFileMissingException(file, null);
		}
		return true;
	}

	@Override
	@SneakyThrows
	public CacheEntry2 readEntry(int[] lengthOut, long offset) throws BrokenChainException {
		if (upToDate) {
			throw new FileMissingException(file, null);
		}
		throw new DataFileMissingException(file, null);
	}

	@Override
	public void close() {
	}

	@Override
	public long getSize() {
		return 0;
	}
}
