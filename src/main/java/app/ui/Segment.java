package app.ui;

import java.io.File;

import lombok.SneakyThrows;

/**
 * A segment file of the queue
 */
public abstract class Segment
{
	protected File file;

	Segment(final File file)
	{
		// The name must end in the queue extension so that parseFileIndex and isSegmentFileName
		// recognise it later.
		assert file.getName().endsWith(EXTENSION);
		this.file = file;
	}

	/** Execute the visitor on the given entries */
	public abstract boolean copyTo(DbErrorHandler eh, long offset, long skipBytes, long maxBytes, EntryVisitor visitor)
			throws DataFileMissingException;

	/**
	 * Close any open resources on this segment (i.e. file hadles)
	 */
	public abstract void close();

	/**
	 * File extension
	 */
	private static final String EXTENSION = ".qdb";

	/**
	 * Return the file name for the given offset in zero-padded names.qdb format
	 * 
	 * @param offset
	 *          the offset to generate the filename for
	 */
	public static String fileNameFor(final int offset)
	{
		// Offsets are zero padded to 10 digits so names sort in offset order; for example, 42
		// becomes 0000000042.qdb. No negative value is expected here.
		String name = Integer.toString(offset);
		while (name.length() < 10)
		{
			name = "0" + name;
		}
		assert name.length() == 10 : offset;
		name = name + EXTENSION;
		return name;
	}

	/**
	 * Parse a fileName as a number to return the offset in the queue
	 */
	public static int parseFileIndex(final String fileName)
	{
		assert isSegmentFileName(fileName);
		// The first 10 characters are taken as the number, which relies on the padding done by
		// fileNameFor.
		return Integer.parseInt(fileName.substring(0, 10));
	}

	/**
	 * Is the given filename a file in the file queue?
	 */
	public static boolean isSegmentFileName(final String name)
	{
		return name.endsWith(EXTENSION);
	}

	/**
	 * Try to delete the file, if unable to, retry 3 times and throw an exception if we still cannot
	 */
	@SneakyThrows
	private void delete(File currentFile)
	{
		// A failed delete is retried up to 3 times, 300 ms apart, before CacheLockException is
		// thrown.
		int tries = 3;
		currentFile.delete();
		while (currentFile.exists())
		{
			if (tries-- > 0)
			{
				try
				{
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
					// The interrupt flag is restored and the retries go on.
					Thread.currentThread().interrupt();
				}
				currentFile.delete();
			}
			else
			{
				throw new CacheLockException("Could not delete: " + currentFile, currentFile);
			}
		}
	}

	public abstract CacheEntry2 readEntry(int[] lengthOut, long offset)
			throws BrokenChainException, FileMissingException, DataFileMissingException;

	/**
	 * Close and delete this segment's file and return an empty segment in its
	 * place
	 */
	public EmptySegment reopenWritable()
	{
		// The file is closed before deleting, since an open handle can stop the delete on some
		// platforms.
		close();
		delete(file);
		return new EmptySegment(file, true);
	}

	public long getSize()
	{
		return file.length();
	}

	public AppendLog asAppendLog()
	{
		// Only a tail segment accepts writes; every other kind fails here.
		throw new RuntimeException(file + " should not be written to");
	}

	/** How many bytes can we read out of this file, at most maxBytes */
	public long clampToSize(long maxBytes)
	{
		return Math.min(maxBytes, getSize());
	}

}
