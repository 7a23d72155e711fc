package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Content held in a file on the local disk; the file is opened on first use and read-only
 * unless a subclass opens it otherwise.
 */
public abstract class LocalFileContent implements ContentHandle {
	private static final Logger log = LoggerFactory.getLogger(LocalFileContent.class);

	protected final CachingFileSystem fileSystem;
	protected final File file;
	private RandomAccessFile raf;
	private boolean modified;

	protected LocalFileContent(CachingFileSystem fileSystem, File file) {
		this.fileSystem = fileSystem;
		this.file = file;
	}

	protected RandomAccessFile openRandomAccess() throws FileNotFoundException {
		return new RandomAccessFile(file, "r");
	}

	protected synchronized RandomAccessFile getRandomAccessFile() throws FileNotFoundException {
		if (raf == null) {
			raf = openRandomAccess();
		}
		return raf;
	}

	@Override
	public synchronized long getLength() throws IOException {
		return raf != null ? raf.length() : file.length();
	}

	@Override
	public synchronized int read(ByteBuffer dst, long offset, int timeoutMilliseconds) throws IOException {
		int read = getRandomAccessFile().getChannel().read(dst, offset);
		return read < 0 ? 0 : read;
	}

	@Override
	public int write(ByteBuffer src, long offset) throws IOException {
		throw new TransferIOException();
	}

	@Override
	public synchronized void truncate(long newLength) throws IOException {
		throw new TransferIOException();
	}

	@Override
	public synchronized boolean flush2(boolean metaData) throws IOException {
		if (raf != null) {
			raf.getChannel().force(metaData);
		}
		return true;
	}

	@Override
	public synchronized void close() {
		if (raf != null) {
			try {
				raf.close();
			} catch (IOException e) {
				log.warn("could not close " + file, e);
			}
			raf = null;
		}
	}

	@Override
	public Path getSnapshot() {
		return getPath();
	}

	@Override
	public synchronized boolean markModified(boolean modified) {
		boolean before = this.modified;
		this.modified = modified;
		return before;
	}

	public long getLastModified() {
		return file.lastModified();
	}

	@Override
	public void setLastModified(long time) throws IOException {
		if (!file.setLastModified(time)) {
			throw new IOException("could not set the time of " + file);
		}
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	public boolean isTemporary() {
		return false;
	}

	@Override
	public FileStore2 getFileSystem() {
		return fileSystem;
	}
}
