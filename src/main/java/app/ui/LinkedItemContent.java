/*
 * Gives file-system read, write, truncate and flush access to a FileNode2's cached content, which
 * is opened lazily. Every data operation first calls ensureOpen, which fetches and opens the
 * node's cache when none is held or the held one is no longer valid. flush2 commits the pending
 * replacement with the last write time, then closes and drops the content so the next access
 * reopens it. Writes and truncations are refused with TransferIOException when the node lacks
 * WRITE permission or is protected, and the public data methods synchronize on this instance.
 */
package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Content for a file link.
 * 
 */
public class LinkedItemContent extends ItemContent implements ContentHandle {
	private static final Logger log = LoggerFactory.getLogger(LinkedItemContent.class);

	private ManagedFile content;
	/**
	 * Timestamp handed to commitReplacement on flush: write and truncate set it to Clock2.now(),
	 * and setLastModified sets it to the value passed in.
	 */
	private long lastWriteTime;

	public LinkedItemContent(CachingFileSystem caching, FileNode2 file) {
		super(caching, file);
		if (log.isTraceEnabled()) {
			log.trace("creating nimbus content for " + getNode() + " id=" + System.identityHashCode(getNode()));
		}
	}

	@Override
	public synchronized boolean isReadOnly() {
		// If the permission check itself fails with ContentException, the content is treated as
		// read-only.
		try {
			return isReadOnlyItem(getNode());
		} catch (ContentException e) {
			return true;
		}
	}

	protected FileNode2 getNode() {
		return (FileNode2) super.getItem();
	}

	/** Points this content at another node; open handles go on with the new one. */
	synchronized void setFileNode(FileNode2 file) {
		setItem(file);
	}

	static boolean isReadOnlyItem(AbstractFileItem2 node) throws ContentException {
		return !node.hasPermission(Permission.WRITE) || isProtected(node);
	}

	@Override
	public synchronized long getLength() throws IOException {
		try {
			return getNode().getCache().length();
		} catch (ServiceException2 e) {
			throw toIOException(e);
		}
	}

	/**
	 * Read from the file at given offset
	 * 
	 * @param dst
	 *            buffer receiving the bytes read; at most its remaining bytes are read
	 * @param offset
	 *            read a block starting at this position
	 * @param timeoutMilliseconds
	 *            timeout. Start read ahead within the timeout.
	 * @throws IOException
	 */
	@Override
	public synchronized int read(ByteBuffer dst, long offset, int timeoutMilliseconds) throws IOException, TimeoutException {
		int readBytes = 0;
		try {
			long readStartTime = Clock.milliTime();
			// Requests exactly as many bytes as dst has room for, through a temporary array that
			// is then copied into dst.
			int additionalReadBytes = dst.remaining();
			byte[] data = new byte[additionalReadBytes];
			if (log.isDebugEnabled())
				log.debug("NimbusFile " + this + " reading " + additionalReadBytes + " bytes from offset " + offset);
			ensureOpen();
			// read data from cache
			readBytes = content.read(data, 0, additionalReadBytes, offset, timeoutMilliseconds, true);
			assert readBytes >= 0 : readBytes;
			if (log.isDebugEnabled())
				log.debug("content is {}, first bytes read: {}", content, BufferCodec.hexDump(data, 10));
			// put data into the destination buffer
			dst.put(data, 0, readBytes);
			ContentBase baseContent = content.getContent();
			if (baseContent instanceof LegacyFragment) {
				LegacyFragment plainContent = (LegacyFragment) baseContent;
				// The deadline is counted from when the read started, so time spent in the read
				// itself comes out of the read-ahead wait.
				long waitingStartTime = readStartTime + timeoutMilliseconds;
				int blockSize = plainContent.getNode().getChunkRef().getBlockSize();
				long maxPossibleReadAheadBytes = content.length() - (offset + readBytes);
				// Waits for twice the larger of block size and request size, capped at what
				// remains after this read. Example: block 4096, request 1000, length 10000, offset
				// 0, 1000 bytes read gives min(8192, 9000) = 8192 bytes that must be available
				// from offset before the loop stops early.
				long readAheadBytes = Math.min(Math.max(blockSize, additionalReadBytes) * 2, maxPossibleReadAheadBytes);
				while (content.availableBytes(offset) < readAheadBytes && Clock.milliTime() < waitingStartTime) {
					log.debug("waiting for read ahead, content.size={}, read={}, readahead={}, offset={}", content.length(), readBytes, readAheadBytes, offset);
					Thread.sleep(100);
				}
			}
			return readBytes;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// If interrupted, returns the bytes already put into dst with the interrupt flag set.
		return readBytes;
	}

	static String formatBytes(byte[] data, int offset, int length) {
		StringBuffer buffer = new StringBuffer("["); //$NON-NLS-1$
		// Stops at the array end and prints bytes as signed decimals: length 20 on a 5-byte array
		// prints only those five, as in [1 2 3 4 5].
		for (int i = offset; i < Math.min(offset + length, data.length); i++) {
			if (i > offset)
				buffer.append(" "); //$NON-NLS-1$
			buffer.append(data[i]);
		}
		buffer.append("]"); //$NON-NLS-1$
		return buffer.toString();
	}

	@Override
	public synchronized void close() {
		log.debug("closing " + this);
	}

	@Override
	public void setLastModified(long newDate) throws IOException {
		super.setLastModified(newDate);
		lastWriteTime = newDate;
	}

	private boolean flushContent(boolean async) throws IOException {
		log.debug("flushing content for {}", getNode());
		try {
			return content.commitReplacement(lastWriteTime, async);
		} catch (TimeoutException e) {
			// A commit timeout reaches callers as an InterruptedIOException with the
			// TimeoutException as its cause.
			throw (InterruptedIOException) new InterruptedIOException().initCause(e);
		}
	}

	@Override
	public synchronized void truncate(long newLength) throws IOException {
		log.debug("truncating to length " + newLength); //$NON-NLS-1$
		checkWritable();
		ensureOpen();
		content.truncate(newLength);
		lastWriteTime = Clock2.now();
	}

	/**
	 * throw a TransferIOException if this file is not writable.
	 * 
	 * @throws TransferIOException
	 */
	private void checkWritable() throws TransferIOException {
		if (isReadOnly())
			throw new TransferIOException();
	}

	private void ensureOpen() throws IOException {
		try {
			// Opening happens only here, so content stays null until the first read, write or
			// truncate, and again after each flush2.
			if (content == null || !content.isValid()) {
				log.trace("getting new content for " + this);
				content = getNode().getCache();
				content.open();
				getNode().invalidateCache();
			}
		} catch (ServiceException2 e) {
			throw toIOException(e);
		}
	}

	@Override
	public synchronized int write(ByteBuffer src, long offset) throws IOException {
		if (log.isDebugEnabled())
			log.debug(
					"writing nimbus content for {}, pos={}, len={} ", // //$NON-NLS-1$
					this, offset, src.remaining());
		checkWritable();
		ensureOpen();
		// The permission and open checks come first, so an empty write to a read-only file still
		// throws.
		if (src.remaining() == 0)
			return 0;
		byte[] data = new byte[src.remaining()];
		src.get(data);
		log.debug("file content= {}", content);
		log.trace("bytes: {} {} {} {} ", formatBytes(data, 0, 20));
		content.write(offset, data, 0, data.length);
		lastWriteTime = Clock2.now();
		return data.length;
	}

	@Override
	public synchronized String toString() {
		return "id=" + System.identityHashCode(this) + " " + getNode().toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean flush2(boolean async) throws IOException {

		log.debug("flush(clean:" + async + ") " + this);
		long startTime = System.currentTimeMillis();
		boolean flushed = false;
		synchronized (this) {
			if (content != null) {
				try {
					log.trace("flushing content " + this);
					flushed = flushContent(async);
					log.trace("did flush content " + this);
				} finally {
					try {
						// Closing and nulling sit in finally blocks so the content is released
						// even when the commit throws.
						content.close();
					} finally {
						log.trace("setting content to null");
						content = null;
					}
				}
			}
		}
		// Throttling runs outside the lock with the elapsed time, even when there was no content
		// to flush.
		fileSystem.throttle(System.currentTimeMillis() - startTime);
		return flushed;
	}

	@Override
	protected AbstractFileItem2 getItem() {
		return getNode();
	}

}
