package app.ui;

import java.util.LinkedList;

public class FileCache
{
	/**
	 * Maximum number of files kept open at once
	 */
	private int maxOpenFiles;

	/**
	 * Buffer size for reading and writing, lower this to use less memory
	 */
	private int bufferSize;

	/** The files that are open */
	private final LinkedList<SegmentFile> list = new LinkedList<SegmentFile>();

	public FileCache(boolean tenGigDisk)
	{
		// The larger disk setting allows ten times as many open handles and a ten times larger
		// buffer.
		maxOpenFiles = tenGigDisk ? 320 : 32;
		bufferSize = tenGigDisk ? 80 * 1024 : 8 * 1024;
		assert maxOpenFiles > 0;
	}

	/**
	 * Close the oldest open files until no more than the max open files are
	 * open
	 */
	private void evictExcess()
	{
		// The list is in opening order, so the oldest handle is closed first. close() is expected
		// to call unregister, otherwise this loop would not shrink the list.
		while (list.size() > maxOpenFiles)
			list.getFirst().close();
	}

	/** Called when a file is opened */
	void register(SegmentFile segmentFile)
	{
		// Newest files go at the tail, so the head is always the first to be evicted.
		list.addLast(segmentFile);
		evictExcess();
	}

	/**
	 * A file is closed and no longer registered
	 * 
	 * @param segmentFile
	 */
	void unregister(SegmentFile segmentFile)
	{
		list.remove(segmentFile);
	}

	/**
	 * Get the current buffer size to be used for reading and writing to files
	 */
	public int getBufferSize()
	{
		return bufferSize;
	}

}
