/*
 * Backs a temporary local file with read-write random access and its own last-modified override.
 * setLastModified stores an override that getLastModified prefers, and any write or truncate
 * clears it so the file's real timestamp shows again. dispose deletes the file at most once.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cache content for an existing temporary file.
 * 
 */
public class TempFileContent extends LocalFileContent {
	private final static Logger log = LoggerFactory.getLogger(TempFileContent.class);
	private boolean disposed;
	/**
	 * Null means no override, and getLastModified then falls back to the superclass value.
	 */
	private Long lastModifiedOverride;

	public TempFileContent(CachingFileSystem caching, File file) {
		super(caching, file);
		log.debug("creating temp file {}", file);
	}

	BaseEntry openPartFile(FileName fileName) throws FileNotFoundException {
		// Captures the current last-modified value now; later changes do not reach the returned
		// entry.
		return new LastModifiedFile(file, fileName.getName(), getLastModified());
	}

	@Override
	public synchronized void truncate(long newLength) throws IOException {
		log.debug("truncating to length {}", newLength); //$NON-NLS-1$
		lastModifiedOverride = null;
		getRandomAccessFile().setLength(newLength);
	}

	@Override
	public int write(ByteBuffer data, long offset) throws IOException {
		// Locks the file system before this instance; code that takes both locks keeps this order.
		synchronized (fileSystem)  {
			synchronized (this) {
        lastModifiedOverride = null;
        RandomAccessFile raf = getRandomAccessFile();
        int dataLength = data.remaining();
        long writeLength = offset + dataLength;
        if (log.isDebugEnabled()) {
          log.debug("writing to file "+file+" at " + offset + "to " + writeLength);
        }
        byte[] firstBytes = new byte[Math.min(dataLength, 10)];
        // Copies the first bytes from a duplicate, so data's position is untouched until the
        // channel write.
        data.duplicate().get(firstBytes);
        log.debug("first bytes written: {}", LinkedItemContent.formatBytes(firstBytes, 0, 10));
        // Positional channel write: the channel's own position does not move, and the count
        // returned is how far data advanced.
        return raf.getChannel().write(data, offset);
      }
		}
	}

	@Override
	public void setLastModified(long newDate) {
		log.debug("setting last modified for {} to {}", this, newDate);
		lastModifiedOverride = newDate;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	// delete temp file from hard disk
	public synchronized void dispose() {
		log.debug("disposing temp file: {}", file);
		if (!disposed) {
			file.delete();
			disposed = true;
		}
	}

	@Override
	public String toString() {
		return "TempFile: " + file;
	}

	@Override
	public boolean isTemporary() {
		return true;
	}

	@Override
	public long getLastModified() {
		log.trace("last modified for {} is {}", this, getOverriddenLastModified());
		return getOverriddenLastModified();
	}

	private long getOverriddenLastModified() {
		if (lastModifiedOverride != null) {
			return lastModifiedOverride;
		}
		return super.getLastModified();
	}

	@Override
	protected RandomAccessFile openRandomAccess() throws FileNotFoundException {
		// Mode rw creates the file if it does not exist.
		return new RandomAccessFile(file, "rw");
	}

	/** An entry over this temp file's data under the given name. */
	public BaseEntry createEntry(FileName name) throws FileNotFoundException {
		// Unlike openPartFile, no timestamp is captured here.
		return new NamedFileEntry(file, name.getName());
	}

	@Override
	public Path getPath() {
		return fileSystem.pathOf(this);
	}
}
