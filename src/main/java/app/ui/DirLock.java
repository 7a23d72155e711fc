package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Exclusive lock in a directory
 */
public class DirLock
{
	private File file;

	private RandomAccessFile raf;

	private FileLock fileLock;

	public DirLock(final File directory) throws InterruptedException, CacheLockException
	{
		this(directory, "");
	}

	/**
	 *
	 * @param directory the directory to use for the lock
	 * @param name name only prepended to the file, must not contain any chars that make the file name invalid
	 */
	public DirLock(final File directory, String name) throws InterruptedException, CacheLockException
	{
		try
		{
			createDirectory(directory);

			// With the single-argument constructor the name is empty, so the lock file is called
			// ".lock".
			file = new File(directory, name + ".lock");
			raf = new RandomAccessFile(file, "rw");
			try
			{
				// tryLock returns null while another process holds the lock, and throws
				// OverlappingFileLockException if this JVM already holds it.
				fileLock = raf.getChannel().tryLock();

				// retry for up to 5 seconds
				final long maxTime = System.currentTimeMillis() + 5000;
				// The lock is polled every 100 ms for up to 5 seconds before giving up.
				while (fileLock == null && System.currentTimeMillis() < maxTime)
				{
					Thread.sleep(100);
					fileLock = raf.getChannel().tryLock();
				}

				if (fileLock == null) throw new CacheLockException("Could not acquire lock for " + file, file);
			}
			finally
			{
				// On failure the file is closed so the handle does not leak; on success it stays
				// open to keep the lock.
				if (fileLock == null) raf.close();
			}
		}
		catch (OverlappingFileLockException e)
		{
			throw new CacheLockException(e, file);
		}
		catch (IOException e)
		{
			// Workaround for filesystems which do not support locks
			final String msg = e.getMessage();
			// On filesystems without lock support the code only warns and continues without a
			// lock; fileLock stays null, so release does nothing.
			if (null != msg && msg.toLowerCase().contains("operation not supported"))
			{
				System.out.println("Warning, could not acquire lock: " + e.getMessage());
			}
			else
			{
				throw new CacheLockException(e, file);
			}
		}
	}

	/**
	 * Make sure the directory is there, or create it
	 */
	private void createDirectory(final File directory) throws CacheLockException
	{
		directory.mkdirs();
		if (!directory.exists()) { throw new CacheLockException("Could not create dir " + directory, directory); }
	}

	public void release() throws CacheLockException
	{
		try
		{
			if (fileLock != null)
			{
				fileLock.release();
				raf.close();
				// The lock file is deleted only after the lock is released and the handle closed.
				file.delete();
				fileLock = null;
			}
		}
		catch (final IOException e)
		{
			throw new CacheLockException(e, file);
		}
	}

}
