package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Exclusive lock on a named file in a directory, held while the program runs so that a second
 * copy cannot start on the same base path.
 */
public class FileLocker {
	private final File file;
	private RandomAccessFile raf;
	private FileLock fileLock;

	public FileLocker(File directory, String name) {
		this.file = new File(directory, name);
	}

	/**
	 * Polls every 100 ms until the lock is taken or the timeout has passed.
	 */
	public void acquire(long timeoutMillis) throws CacheLockException, InterruptedException {
		file.getParentFile().mkdirs();
		try {
			raf = new RandomAccessFile(file, "rw");
			final long maxTime = System.currentTimeMillis() + timeoutMillis;
			fileLock = raf.getChannel().tryLock();
			while (fileLock == null && System.currentTimeMillis() < maxTime) {
				Thread.sleep(100);
				fileLock = raf.getChannel().tryLock();
			}
			if (fileLock == null) {
				raf.close();
				throw new CacheLockException("Could not acquire lock for " + file, file);
			}
		} catch (OverlappingFileLockException e) {
			throw new CacheLockException(e, file);
		} catch (IOException e) {
			throw new CacheLockException(e, file);
		} finally {
			if (fileLock == null) {
				closeQuietly();
			}
		}
	}

	private void closeQuietly() {
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException ignored) {
			}
		}
	}

	public void release() throws CacheLockException {
		try {
			if (fileLock != null) {
				fileLock.release();
				raf.close();
				fileLock = null;
			}
		} catch (IOException e) {
			throw new CacheLockException(e, file);
		}
	}
}
