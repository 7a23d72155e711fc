package app.ui;

import java.io.File;

import lombok.SneakyThrows;

/**
 * Read and write entries in a file queue. Will keep separate queue files for
 * each segment of a fixed size
 * 
 */
public class QueueFile
{
	/**
	 * Main directory holding queue files
	 */
	private File directory;

	/**
	 * Maximum size each segment file may be
	 */
	private long segmentSize;

	/**
	 * Cached calculation to return getSize()
	 */
	private long baseSize;

	/**
	 * The entire collection of segments, which may be EmptySegment,
	 * FileSegment and AppendLog
	 */
	private final SegmentedFile segments;

	/** The buffer sizes of the filecache */
	private final FileCache fileCache;

	/**
	 * Create a new queue
	 * 
	 * @param dir
	 *          the directory to store files
	 * @param newSegmentSize
	 *          the maximum size of new writable segments
	 */
	@SneakyThrows
	public QueueFile(File dir, long newSegmentSize, FileCache fileCache, long writableBytes) throws FormatException
	{
		this.directory = dir;
		// The result of mkdirs is ignored; the exists check that follows decides success, which
		// also covers a directory that already exists.
		directory.mkdirs();
		if (!dir.exists()) throw new CacheLockException("Could not create folder", dir);
		segmentSize = newSegmentSize;
		this.fileCache = fileCache;
		segments = new SegmentedFile(dir, fileCache, writableBytes, newSegmentSize);
		baseSize = segments.getCachedSize();
	}

	/**
	 * Get the current end position
	 */
	public long getEndOffset()
	{
		// The size is clamped to segmentSize because a tail segment's file may run past the
		// segment limit.
		return getOffset() + Math.min(segmentSize, lastSegment().getSize());
	}

	/**
	 * @return The total size of all files
	 */
	public long getSize()
	{
		return baseSize + lastSegment().getSize();
	}

	/**
	 * Get the base offset for the writable segment
	 */
	private long getOffset()
	{
		// Every segment before the last one is assumed to fill exactly segmentSize of offset
		// space.
		return (segments.length() - 1) * segmentSize;
	}

	/**
	 * Get the writer of the last segment
	 */
	private AppendLog lastSegment()
	{
		return segments.get(segments.length() - 1).asAppendLog();
	}

	/**
	 * Read entries, starting at the given offset
	 * 
	 * @param handler
	 *          error listener for reading
	 * @param offset
	 *          position to start reading at
	 * @param maxBytes
	 *          maximum number of bytes to read
	 * @param visitor
	 *          visitor to read each entry with
	 */
	public void readRange(final DbErrorHandler handler, long offset, long maxBytes, final EntryVisitor visitor)
		throws CorruptionException
	{
		// An offset maps to a segment by integer division, and the remainder is its position
		// within that segment.
		final int startSegment = (int) (offset / segmentSize);
		if (startSegment >= segments.length()) return; // nothing to read
		boolean doRead = true;
		// Reading starts no earlier than the first segment still kept, and stops when a segment's
		// copyTo returns false.
		for (int i = Math.max(segments.getOffset(), startSegment); doRead && i < segments.length(); i++)
		{
			try
			{
				// Only the first segment read starts partway through; later segments start from 0.
				final long skipBytes = startSegment == i ? (offset % segmentSize) : 0;
				final Segment file = segments.get(i);
				// maxBytes is passed unchanged to every segment, so the limit applies per segment
				// and not to the total.
				doRead = file.copyTo(handler, i * segmentSize, skipBytes, maxBytes, visitor);
			}
			catch (final DataFileMissingException e)
			{
				// make some feedback data available
				handler.reportCorruption(e);
			}
		}
	}

	/**
	 * Read an entire segment file
	 * 
	 * @param segmentIndex
	 *          The index of the segmentfile
	 * @param skipBytes
	 *          Bytes to skip of the file
	 * @param handler
	 *          For feedback on errors
	 * @param visitor
	 *          visitor to read each entry with
	 */
	public void readSegment(int segmentIndex, long skipBytes, DbErrorHandler handler, EntryVisitor visitor)
		throws DataFileMissingException
	{
		segments.get(segmentIndex).copyTo(handler, segmentIndex * segmentSize, skipBytes % segmentSize, Long.MAX_VALUE, visitor);
	}

	/**
	 * Delete the segment's file and replace it with an empty segment
	 * 
	 * @param segmentIndex
	 *          the segment number
	 */
	public void archiveSegment(int segmentIndex)
	{
		final Segment segment = segments.get(segmentIndex);
		// Bytes of the removed segment are subtracted from the cached total before it is replaced.
		baseSize -= segment.getSize();
		segments.set(segmentIndex, segment.reopenWritable());
	}

	/**
	 * Append an entry to the last segment, adding a new segment when it is full
	 * 
	 * @param entry
	 * @return position it was added at
	 */
	public long appendEntry(CacheEntry2 entry)
	{
		final AppendLog tail = lastSegment();
		try
		{
			final long addPos = tail.append3(entry, segmentSize);
			return getOffset() + addPos;
		}
		catch (final AppendRejectedException e)
		{
			// we have reached the end of the current file, add a new one
			addSegment(tail.getFileSize());

			// This retries on the new segment; an entry larger than segmentSize could keep adding
			// segments.
			return appendEntry(entry);
		}
	}

	/**
	 * End the writable segment once it holds an entry, so that the next entry starts a new one
	 */
	public void closeTail()
	{
		final AppendLog tail = lastSegment();
		if (tail.getSize() > 0)
			addSegment(tail.getFileSize());
	}

	/**
	 * Add a new segment to the end of segments
	 * 
	 * @param lastTotalSize
	 *          The size of the previous segment
	 */
	protected void addSegment(long lastTotalSize)
	{
		// The new segment's index is the current count, so offsets stay contiguous.
		final AppendLog newSegment = new AppendLog(directory, segments.length(), fileCache);
		segments.append2(newSegment);
		// The finished segment's bytes move into baseSize, because getSize adds only the last
		// segment live.
		baseSize += lastTotalSize;
	}

	/**
	 * Read the entry at a given position
	 * 
	 * @param position
	 */
	public CacheEntry2 readAt(long position) throws BrokenChainException, FileMissingException, DataFileMissingException
	{
		return readEntry(null, position);
	}

	/**
	 * @see #readEntry(int[], long)
	 */
	public CacheEntry2 readEntry(int[] lengthOut, long position) throws BrokenChainException, FileMissingException, DataFileMissingException
	{
		assert position >= 0 : position;
		// A position maps to a segment by division and to a file offset by remainder, as in
		// readRange.
		final int originalFile = (int) (position / segmentSize);
		final long fileOffset = position % segmentSize;
		final Segment file = segments.get(originalFile);
		return file.readEntry(lengthOut, fileOffset);
	}

	/**
	 * Close any open file handles
	 */
	public long closeAndGetSize()
	{
		segments.close();
		return getEndOffset();
	}

	public File getDirectory()
	{
		return directory;
	}

	/**
	 * Remove all segments from index and return the directory
	 */
	public File destroyAndGetDirectory()
	{
		segments.destroy();
		baseSize = 0;
		return directory;
	}

	public long getSegmentSize()
	{
		return segmentSize;
	}

	/**
	 * @return The index of the first segment
	 */
	public int getFirstSegmentIndex()
	{
		return segments.getOffset();
	}

	/**
	 * Remove the oldest segment
	 */
	public boolean discardHead()
	{
		final int head = getFirstSegmentIndex();
		// The last segment is never archived, because it is the one being written.
		if (head < getLastSegmentIndex())
		{
			archiveSegment(head);
			return true;
		}
		return false;
	}

	public int getLastSegmentIndex()
	{
		return segments.length() - 1;
	}

	/**
	 * @return Total number of bytes written to date
	 */
	public long getTotalWritten()
	{
		return getOffset() + lastSegment().getFileSize();
	}

	/**
	 * Get the position which has already been written, plus the number of bytes
	 * added
	 */
	public long advance(long position, final int entryStartingSize)
	{
		// which segment file are we currently in?
		int segmentIndex = (int) (position / segmentSize);
		// length of that segment
		long lastSegmentLength = getSegmentLength(segmentIndex);

		// did we just finish with a segment?
		long posInSegmentfile = position % segmentSize;
		// Reaching the end of the segment's real length means the next entry starts in the
		// following segment.
		if (posInSegmentfile >= lastSegmentLength)
		{
			// step to the next segment file
			segmentIndex++;
			posInSegmentfile = 0;
			lastSegmentLength = getSegmentLength(segmentIndex);
		}

		// skip to a new file if necessary (new record is too big to fit in current segment )
		if (posInSegmentfile + entryStartingSize >= lastSegmentLength)
		{
			segmentIndex++;
			return segmentIndex * segmentSize;
		}
		// return the original position, plus the size of the record - no change in file number or offset in file
		return segmentIndex * segmentSize + posInSegmentfile + entryStartingSize;
	}

	/**
	 * Get the size of a segmentfile by its index, which may or may not exist
	 */
	private long getSegmentLength(int segmentIndex)
	{
		final long segmentLength;
		// Segments not created yet are taken to be a full segmentSize long.
		if (segmentIndex < segments.length())
			segmentLength = segments.get(segmentIndex).clampToSize(segmentSize);
		else
			segmentLength = segmentSize;
		return segmentLength;
	}

	/**
	 * Calculate the position for the first entry in the oldest segment file
	 */
	public long getHeadOffset()
	{
		return getFirstSegmentIndex() * segmentSize;
	}

	/**
	 * Get the start of the first non-empty segment from the given offset on
	 */
	public long getNextOffsetFrom(long offset)
	{
		// Empty, archived segments are skipped; if none follow, the offset's own segment start is
		// returned.
		return findFirstNonReadOnly((int) (offset / segmentSize)) * segmentSize;
	}

	protected int findFirstNonReadOnly(int index)
	{
		for (int i = index; i < segments.length(); i++)
		{
			if (!(segments.get(i) instanceof EmptySegment)) return i;
		}
		// With no non-empty segment found, the starting index is returned unchanged.
		return index;
	}

}
