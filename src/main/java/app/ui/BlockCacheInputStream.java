/*
 * Adapts CachedFileReader to InputStream by keeping its own position and asking the reader for
 * bytes from there on each bulk read.
 */
package app.ui;

import java.io.InputStream;
import java.io.InterruptedIOException;

public class BlockCacheInputStream extends InputStream {

	private CachedFileReader reader;
	private long position = 0;

	public BlockCacheInputStream(CachedFileReader reader) {
		this.reader = reader;
	}

	// Interrupted I/O operations need to convert InterruptedExceptions to
	// InterruptedIOExceptions and raise the Thread#interrupt flag
	@Override
	public int read(byte[] b, int off, int len) throws InterruptedIOException {
		try {
			int n = reader.read(position, b, off, len);
			// The reader returns -1 at the end; only positive counts move the position, and the -1
			// is passed through unchanged.
			if (n > 0) {
				position += n;
			}
			return n;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InterruptedIOException();
		}
	}

	@Override
	public int read() {
		throw new RuntimeException();
	}
}
