/*
 * Wraps one stored revision of a file node. Reads are served from a ChunkedFile stamp for the
 * blocks it holds and from a cache-backed content store for the rest. Writes and truncations go
 * into a PatchFile write buffer created over that stamp, and once it exists, reads and length use
 * it. commitReplacement diffs the buffer against the stored content and exports it through a
 * FileSnapshot, then marks the instance invalid, after which reads and new writes throw
 * InvalidStateException. Validity is also lost when a peer's revision passes the stamp. Content
 * can be saved to local files through a temp file and a rename.
 */
package app.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

public class ManagedFile implements StreamSource, Viewer {
	/**
	 * Only picks the numeric suffix of temp file names in createTempFile.
	 */
	private static final Random random = new Random();

	public static final String readingMessage = Messages.getString("MFileContent.Reading"); //$NON-NLS-1$

	final FileNode2 node;

	private final ReceiptRecord source;
	/**
	 * Holds the file length and revision stamp for this revision, plus any blocks that are read
	 * directly instead of from content; every write buffer is built over it.
	 */
	private final ChunkedFile sizeStamp;

	final ContentBase content;
	/**
	 * Volatile because checkValid and isValid read it without a lock, while it is cleared under
	 * this object's monitor.
	 */
	private volatile boolean valid;

	/**
	 * Guards the writeBuffer reference for readers such as getWriteBuffer that do not take this
	 * object's monitor.
	 */
	private final Object writeLock;
	/**
	 * Null until the first write or truncate; commitReplacement disposes it and sets it back to
	 * null.
	 */
	private PatchFile writeBuffer;

	// Guards the next two fields
	private final Object stateLock;
	private ThumbnailCallback pendingCheck;
	/**
	 * Earliest clock value at which refreshCheck may start another check; 1000 lets one start
	 * immediately.
	 */
	private long lastCheckTime;

	/**
	 * Throttles the reading message: readTimed fires it at most once per 300 ms.
	 */
	private volatile long nextReportTime = 1000;

    /**
     * The constructor's key check and countAvailable's range check run only when assertions are
     * enabled for this class.
     */
    private static final boolean assertionsOff = !ManagedFile.class.desiredAssertionStatus();

	public ManagedFile(FileNode2 node, ReceiptRecord stamp, int streamKey,
			DiskCache cache) {
        // A null stamp makes the private constructor build one from the stored size.
        this(node, stamp, null, streamKey, cache);
	}

	private ManagedFile(final FileNode2 node, ReceiptRecord stamp,
			ChunkedFile sizeStamp, int streamKey, DiskCache diskCache) {
		// When the store refers to a chunk list, its target must decode to this node's key, or
		// construction fails.
		if (!assertionsOff && stamp.getStore() instanceof ChunkRefContent) {
			ChunkRefContent content = (ChunkRefContent) stamp.getStore();
			KeyPair ref = BlobTransaction.decode(content.getChunkList().getTarget().getData());
			if (!ref.equals(node.getKey())) {
				throw new AssertionError(node.getKey() + ", " + stamp);
			}
		}
        this.node = node;
		this.source = stamp;
		content = diskCache.openEntry(source.getStore());

		// Both length arguments receive the stored size, so a fresh stamp starts out with the
		// length of the stored content.
		if (sizeStamp == null) {
			long length = source.getStore().getSize();
			this.sizeStamp = new ChunkedFile(length, length,
					this.source.getModificationDate(), streamKey);
		} else
			this.sizeStamp = sizeStamp;

		valid = true;
		lastCheckTime = 1000;
		stateLock = new Object();
		writeLock = new Object();
	}

	/**
	 * Takes the stamp from the versioned node's snapshot sized to its current version, and passes
	 * the node's revision as the stream key.
	 */
	public static ManagedFile forCurrentRevision(FileNode2 node, DiskCache cache) {
		VersionedFile file = node.getNode();
		ReceiptRecord receipt = file.getCurrentVersion();
		ChunkedFile sizeStamp = file.snapshot(receipt.getStore().getSize());
		return new ManagedFile(node, receipt, sizeStamp, file.getRevision(), cache);
	}

	/**
	 * Only ever clears validity. For example, with a stamp of 5, a peer revision of 6 invalidates,
	 * while 5 keeps it valid. A deleted peer also invalidates. While valid, each call also resets
	 * the check delay.
	 */
	public void updateValidity(VersionedFile peer) {
		boolean check;
		if (valid) {
			try {
				resetCheckDelay();
				VersionedFile merged = (VersionedFile) peer.getPeer();
				long nextStamp = merged.getRevision();
				check = nextStamp <= sizeStamp.getStamp();
				if (!check)
					synchronized (this) {
						valid = false;
					}
			} catch (ElementDeletedException e) {
				synchronized (this) {
					valid = false;
				}
			}
		}
	}

	public synchronized void open() throws IOException {
		checkValid();
		content.open();
	}

	/**
	 * Implicit reads run at ASAP priority and others at USER; reads go through the write buffer
	 * when one exists.
	 */
	public int read(byte[] buffer, int offset, int count, long start,
			int time, boolean implicit) throws IOException, InterruptedException,
			TimeoutException {
		return readTimed(null, null, getActiveStamp(), buffer, offset, count,
				start, time, implicit ? Priority.ASAP : Priority.USER);
	}

	public int readChunked(Task3[] conns, byte[] buffer, int offset,
			final int count, final long start, Priority priority) throws IOException,
			InterruptedException, TimeoutException {
		// The priority's weight serves as the time budget for the whole read.
		int time = priority.getWeight();

		return readTimed(conns, null, getActiveStamp(), buffer, offset, count,
				start, time, priority);
	}

	private synchronized ChunkedFile getActiveStamp() {
		// Lock order here is this object's monitor, then writeLock.
		PatchFile write = getWriteBuffer();
		return write == null ? sizeStamp : write;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public long availableBytes(long startPos) {
		ChunkedFile stamp;
		// Takes writeLock and then the stamp's monitor inside countAvailable.
		synchronized (writeLock) {
			stamp = writeBuffer == null ? sizeStamp : writeBuffer;
			return countAvailable(stamp, startPos);
		}
	}

	/**
	 * 
	 * Returns the number of consecutive bytes within the file starting from a
	 * given offset.
	 * 
	 * @deprecated
	 */
	@Deprecated
	private long countAvailable(ChunkedFile stamp, long start) {
		// Counts recursively under the stamp's lock. A block held by the stamp adds its data
		// length and continues after it. A positive distance adds what the content can supply from
		// start and continues only if that reaches the distance. Otherwise the count ends with
		// what the content supplies.
		synchronized (stamp) {
			if (start >= stamp.getFileLength())
				return 0;

			long nextPos = stamp.findNext(start);
			if (nextPos == 0)
				// The very next block is available
				return (stamp.getDataLength(start) + countAvailable(stamp,
						start + stamp.getDataLength(start)));

			if (nextPos > 0) {
				long available = content.skipTo(start);
				if (available < nextPos) {
					if (!assertionsOff && !(available >= 0))
						throw new AssertionError();
					// The data is already downloaded, but not complete
					return available;
				} else
					// The data is already downloaded and complete
					return available + countAvailable(stamp, start + available);
			} else
				// We do not have this chunk yet
				return content.skipTo(start);
		}
	}

    /**
     * After a read that returns bytes, a reading message is posted if the throttle time has
     * passed. For example, a read at 5000 with nextReportTime 4800 fires and moves the next report
     * to 5300.
     */
    private int readTimed(Task3[] conns, TraceLog log, ChunkedFile stamp,
			byte[] buffer, int offset, int count, long start, int time,
			Priority priority) throws IOException, InterruptedException, TimeoutException {
		int n = readInternal(conns, log, stamp, buffer, offset, count, start,
				time, priority);
		if (n > 0) {
			long now = Clock.milliTime();
			if (now > nextReportTime) {
				nextReportTime = now + 300;
				node.fireEvent(Category.MESSAGE, readingMessage);
			}
		}

        return n;
    }

    /**
     * Holds the stamp's monitor for the whole read, including content reads, so reads against one
     * stamp run one at a time; the recursive calls re-enter the same monitor.
     */
    private int readInternal(Task3[] conns, TraceLog log, ChunkedFile stamp,
			byte[] buffer, int offset, int count, final long start, int time,
			Priority priority) throws IOException, InterruptedException,
            TimeoutException {
        try {

			checkValid();

			if (log != null)
				log.log("enter read for " + count + " bytes at " + start); //$NON-NLS-1$ //$NON-NLS-2$

			long fLen;
			synchronized (stamp) {
				fLen = stamp.getFileLength();
				// Clamps to the file length. With fLen 100, start 90 and count 20, count becomes
				// 10; a start of 100 or more returns 0.
				if (start + count > fLen) {
					if (start >= fLen)
						return 0;
					count = (int) (fLen - start);
				}

				// Also clamps to the room left in the caller's buffer.
				if (offset + count > buffer.length) {
					// avoid IndexOutOfBounds
					count = buffer.length - offset;
				}

				long nextPos = stamp.findNext(start);
				// Zero means the stamp holds data at start; a short read from the stamp is
				// completed by recursing from the first byte it did not supply.
				if (nextPos == 0) {
					int l = stamp.read(start, buffer, offset, count);
					if (l == count)
						return count;

					l += readTimed(conns, log, stamp, buffer, offset + l, count
							- l, start + l, time, priority);

					return l;
				}

				if (nextPos > 0) { // We have only the first part available
					// A positive value is the distance to the next block the stamp holds. With
					// count 100 and nextPos 40, the first 40 bytes come from content and the rest
					// is read from start + 40. The second read's time budget is reduced by the
					// time the first one took.
					if (nextPos < count) {
						long ts = Clock.milliTime();
						int firstRead = readTimed(conns, log, stamp, buffer, offset,
								(int) (nextPos), start, time, priority);
						time -= Clock.milliTime() - ts;

						int secondRead = readTimed(conns, log, stamp, buffer, offset
								+ firstRead, count - firstRead, start + firstRead, time, priority);

						return firstRead + secondRead;
					}
					return readContent(conns, buffer, offset, count, start,
							time, priority);
				}

				// We do not have this chunk yet
				return readContent(conns, buffer, offset, count, start, time, priority);
			} // Synchronized
		} finally {
			if (log != null)
				log.log("leave read"); //$NON-NLS-1$
		}
	}

	/**
	 * Reads from the content; a range beyond the end of the content is
	 * filled with zeros.
	 */
	final int readContent(Task3[] conns, byte[] buffer, int offset, int count, long start,
            int time, Priority priority) throws IOException, InterruptedException, TimeoutException {
		// Content can be shorter than the file after a write buffer grows it. With a content size
		// of 100, start 120 and count 10, maxCount is -20, so ten zero bytes are returned; a range
		// that only partly overlaps returns just maxCount bytes.
		int maxCount = (int) Math.min(content.getDescriptor().getSize() - start, count);
		if (maxCount > 0) {
			return content.readInto(conns, node.getKey(), source.getVersionInfo(),
					buffer, start, offset, maxCount, time, priority);
		} else {
			for (int i = 0; i < count; i++)
				buffer[offset + i] = 0;
			return count;
		}
	}

	private void checkValid() {
		if (!valid) {
			// The IOException cause carries both this object's and the node's string forms for
			// diagnosis.
			String message = "invalid: " + this + " (" + node + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			InvalidStateException invalid = new InvalidStateException();
			invalid.initCause(new IOException(message));
			throw invalid;
		}
	}

	public void resetCheckDelay() {
		synchronized (stateLock) {
			// Matches the initial value, so the next refreshCheck can start a check at once.
			lastCheckTime = 1000;
		}
	}

	/**
	 * 
	 * 
	 * @return <code>true</code> if a check of the file content was completed now or
	 *         earlier, i.e. there is no work for the caller.
	 */
	public boolean refreshCheck(boolean file) {
		// Starts at most one content check per 30 seconds, replacing pendingCheck each time. It
		// returns true once the latest check has set its thumbnail, or without checking when the
		// source needs embedding and file is false. Otherwise it returns false, including while a
		// check is running.
		synchronized (stateLock) {
			if (pendingCheck != null && pendingCheck.thumbnailSet)
				return true;

			if (source.needsEmbedding() && !file) {
				// Embedded content needs no check here
				return true;
			}

			long now = Clock.milliTime();
			if (now >= lastCheckTime) {
				pendingCheck = new ThumbnailCallback(this);
				lastCheckTime = now + 30000;
				content.fetch(DomainApplication.getQueue(), pendingCheck);
			}

			return pendingCheck != null ? pendingCheck.thumbnailSet : false;
		}
	}

	/**
	 * When refreshCheck reports pending work, the answer comes from the current pending check's
	 * result, read outside the lock.
	 */
	public boolean ensureChecked(boolean file) {
		if (refreshCheck(file))
			return true;
		ThumbnailCallback task;
		synchronized (stateLock) {
			task = pendingCheck;
		}
		return task.getResult().booleanValue();
	}

	public synchronized void write(final long position, byte[] source,
			final int start, final int length) throws IOException {
		// The first write creates the buffer from sizeStamp; writes stay in it until
		// commitReplacement.
		ensureWriteBuffer();
		writeBuffer.write(position, source, start, length);
	}

	private PatchFile getWriteBuffer() {
		synchronized (writeLock) {
			return writeBuffer;
		}
	}

	private synchronized void ensureWriteBuffer() throws IOException {
		// Refuses to create a buffer once the instance is invalid.
		checkValid();
		synchronized (writeLock) {
			if (writeBuffer == null) {
				writeBuffer = new PatchFile(sizeStamp);
			}
		}
	}

	public synchronized void truncate(long newSize) throws IOException {
		ensureWriteBuffer();
		writeBuffer.truncate(newSize);
	}

	public boolean commitReplacement(long startTS, boolean protect) throws IOException, TimeoutException {
		// Returns true only after a successful export. An AbortException, or content identical to
		// the original, leaves it false.
		boolean written = false;
		synchronized (this) {
			// Nothing to do if there was no write
			if (writeBuffer == null)
				return false;

			checkValid();
			try {
				// The patch is computed against the stored content, read back through
				// FileReadAdapter.
				writeBuffer.generatePatch(new FileReadAdapter(this), 4096);
				try {
					// Unchanged content only updates the node's timestamp and ends this instance,
					// without exporting.
					if (writeBuffer.isSameAs(sizeStamp)) {
						valid = false;
						node.updateTimestamp(startTS, false);
						return false;
					} else if (writeBuffer.getStamp() != node.getNode()
							.getRevision()) {
						// The buffer's stamp must still equal the node's current revision;
						// otherwise another change was committed meanwhile.
						throw new IOException( //
								"Cannot replace contet of " + node.getNameInfo() + " since it has been changed concurrently."); //$NON-NLS-1$ //$NON-NLS-2$
					}

					String name = node.getNameInfo().getName();
                    boolean hidden = SettingsHolder.getInstance().getSettings().fileFor(name).isHidden();
					// startTS becomes the exported modification time, and the hidden flag comes
					// from the settings for this name.
					BaseEntry blob = new FileSnapshot(this, startTS, hidden, name);
					try {
						node.export(blob, protect);
						written = true;
					} finally {
						blob.dispose();
					}
				} finally {
					// Once a buffer existed and validity was checked, the instance ends invalid
					// and the buffer is disposed, whether the export succeeded or threw.
					valid = false;
					synchronized (writeLock) {
						writeBuffer.dispose();
						writeBuffer = null;
					}
				}
			} catch (ExceededMaxFileSizeException cause) {
				// Each listed checked exception is wrapped as the cause of an IOException;
				// interruption becomes an InterruptedIOException.
				IOException io = new IOException();
				io.initCause(cause);
                throw io;
            } catch (TransactionException cause) {
				IOException io = new IOException();
				io.initCause(cause);
                throw io;
            } catch (FileTooLargeException cause) {
				IOException io = new IOException();
				io.initCause(cause);
                throw io;
            } catch (ContentException cause) {
				IOException io = new IOException();
				io.initCause(cause);
                throw io;
            } catch (AbortException cause) {
				// do nothing
			} catch (InterruptedException cause) {
                IOException io = new InterruptedIOException();
				io.initCause(cause);
                throw io;
            } catch (StorageQuotaException cause) {
				IOException io = new IOException();
				io.initCause(cause);
                throw io;
			} catch (ServiceException cause) {
				IOException io = new IOException();
				io.initCause(cause);
                throw io;
            }
		}

		return written;
	}

	public void close() throws IOException {
		synchronized (this) {
			// The transfer-state event is fired after the monitor is released.
			content.close();
		}
		node.fireEvent(Category.TRANSFER_STATE, null);
	}

	@Override
	public long getLength() {
		return length();
	}

	@Override
	public String getName() {
		return node.getNameInfo().getName();
	}

	@Override
	public long length() {
		// Follows the write buffer's length once writes or truncations have happened.
		PatchFile wb = getWriteBuffer();

		if (wb == null)
			return sizeStamp.getFileLength();

		return wb.getFileLength();
	}

	public boolean isAvailable() {
		return content.isComplete();
	}

	public double getRate() {
		return content.getProgress();
	}

	public long getDataSize() {
		return content.getAvailable();
	}

	public void prepare(KeyPair pair) throws UserException {
		try {
			if (content instanceof CachedContent)
				((CachedContent) content).abort();
		} catch (CacheException cause) {
			// A cache failure while aborting cached content becomes a UserException with a
			// localized message.
			throw new UserException(Messages.getString("Error.MFile.3"), cause); //$NON-NLS-1$
		}
	}

	/**
	 * Makes the content read into the reader the file's content: the blob is named after the file
	 * and signed by the owner, and the file is marked as holding it.
	 */
	public void updateContent(LockEntry owner, VersionedFile file, ContentStreamReader reader) {
		// The ObjectId is built from the whole allocated array, however many bytes the key wrote
		// into it.
		ByteBuffer target = ByteBuffer.allocate(23);
		node.getKey().toBytes(target);
		ChunkRefContent blob = new ChunkRefContent(reader.getRootNode(), reader.getTree().getSize(),
				owner.getKeyId(), new ObjectId(target.array()));
		node.notifyContentChanged(blob);
	}

	/**
	 * Makes the content read into the reader the file's content, signed by the file's owner.
	 */
	public void upload(ManagedSession session, VersionedFile file, ContentStreamReader reader) {
		// Signs with the node's owner instead of a caller-supplied owner.
		updateContent(node.getOwnerInfo(), file, reader);
	}

	@Deprecated
	public BlobRecordList createRecords(ManagedSession session, VersionedFile file, ReadOptions options) {
		return null;
	}

	public Task3 openReader(long startPos, boolean dynamic)
			throws IOException, StrictFormatException {
		// Cached content opens a stream at startPos with its elapsed count starting there;
		// streaming content gets a copy task; any other content kind is rejected with
		// StrictFormatException.
		if (content instanceof CachedContent) {
            Task3 result;
			result = ((CachedContent) content).openStream(node.getKey(), startPos);
			result.setElapsed(startPos);
			return result;

		} else if (content instanceof StreamingContent)
			return new FileCopyTask((StreamingContent) content, getSourceKey(), node.getKey());

		throw new StrictFormatException();
	}

	public Task3 openReaderNow () throws IOException, StrictFormatException {
		long now = Clock.milliTime();
		return content.openStream(node.getKey(), getSourceKey(), now);
	}

	public void flushContent() {
		content.reset();
	}

	public boolean hasContent() {
		// False when there is no content or the content is not partial.
		return content != null && content.isPartial();
	}

	private void exportTo(File file) {
		// Skipped when the stamp holds blocks of its own.
		if (this.hasLocalData())
			return;

		content.export(file, source.getVersionInfo());
	}

	@Override
	public String getAttribute(String attribute) {

		// Cached content without stamp blocks answers from its cache, or null when there is none.
		// Streaming content answers with its local path, or null when that lookup fails.
		if (content instanceof CachedContent) {
			boolean local = this.hasLocalData();
			if (!local) {
				LocalFile cache = ((CachedContent) content).getCache();
				return cache == null ? null : cache.getPath(attribute);
			}
		}
		if (content instanceof StreamingContent) {
			try {
				return ((StreamingContent) content).getLocalPathFor(attribute);
			} catch (IoFailureException2 e) {
				return null;
			}
		}
		return null;
	}

	boolean hasLocalData() {
		// True when the stamp holds any blocks, which then differ from the stored content.
		return sizeStamp.getTotalBlocks() > 0;
	}

	public String getDigest() throws IoFailureException2 {
		return content.getLocalPath();
	}

	public void applyRequest(FileNode2 node, ProgressMonitor request)
			throws IOException, InterruptedException, TaskAbortException,
			UnknownFormatException, FileNotHereException,
			ContentMismatchException {
		try {
			content.verify(request);
		} catch (ContentMismatchException cause) {
			// Mismatches on nodes created before a fixed cutoff date are reported as an unknown
			// format; for newer nodes the compatibility check runs and the mismatch is rethrown.
			long lastReleased = new GregorianCalendar(2009, 0, 1).getTime()
					.getTime();
			if (node.getCreationDate() < lastReleased)
				throw new UnknownFormatException();

			ContentBase.checkCompatible(cause.getFound(), cause.getExpected());
			throw cause;
		}
	}

	public boolean isValid() {
		return valid;
	}

	public ContentBase getContent() {
		return this.content;
	}

	public long getModificationDate() {
		return this.sizeStamp.getModificationDate();
	}

	public ElementKey getStorageLocation() {
		// Falls back to the node's owner when the source has no payer key.
		return source.getPayerKey() == null ? node.getOwner() : source
				.getPayerKey();
	}

	@Override
	public File saveInto(File parent, FileName name, boolean overwrite,
			final CancellableMonitor monitor) throws FileAccessException3 {
		// The target name is sanitized before it is joined to the parent directory.
		return this.saveToFile(new File(parent, name.sanitizedCopy().getName()),
				overwrite, monitor, true);
	}

	public File saveToFile(File file, boolean overwrite,
			final CancellableMonitor monitor, boolean verify) throws FileAccessException3 {
        return saveToFileWith(file, overwrite, monitor, Priority.DEFAULT,
                verify);
	}

	/**
	 * Lombok's SneakyThrows lets checked exceptions such as IOException escape without being
	 * declared.
	 */
	@SneakyThrows
	public File saveToFileWith(File file, boolean overwrite,
			final CancellableMonitor monitor, Priority priority, boolean verify) throws FileAccessException3 {
		// Same file already exported before?
		if (FileUtil.matchesSizeAndTime(file, this.length(), this
				.getModificationDate())) {
			// A target that already matches this length and modification time is reported as done
			// without copying.
			monitor.worked(this.length());
			return file;
		}

		if (file.exists() && !overwrite)
			throw new FileAccessException3(file);
		// Reuse only needs the modification time set; a ContentException during the reuse check
		// falls back to a full copy.
		try {
			if (canReuse(file)) {
				file.setLastModified(getModificationDate());
				monitor.worked(this.length());
				return file;
			}
		} catch (ContentException cause) {
			// fall back to copying the content
		}

		file = file.getCanonicalFile();

		// The copy goes to a sibling temp file so an existing target is untouched until the
		// rename.
		File temp = createTempFile(file);

		try {
			FileStreamReader reader = new FileStreamReader(this, priority, verify);
			try {
				FileOutputStream stream = new FileOutputStream(temp);
				try {
					StreamCopier.copyWithMonitor(reader, stream, monitor);
				} finally {
					stream.close();
				}
			} finally {
				reader.close();
			}
			// Runs after both streams are closed, so an incomplete read fails before the target is
			// replaced.
			reader.verifyComplete();

			if (overwrite && file.exists())
				file.delete();

			if (temp.renameTo(file)) {
				file.setLastModified(getModificationDate());
				this.exportTo(file);
			} else {
				// A failed rename is accepted only when the target already has the expected length
				// and modification time.
				if (file.length() != this.length()
						|| file.lastModified() != getModificationDate())
					throw new IOException //
					("Renaming " + temp + " to " + file + " failed"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}

			return file;

		} catch (InvalidStateException cause) {
			IOException io = new IOException();
			io.initCause(cause);
            throw io;
        } finally {
			// After a successful rename the temp path no longer exists, so this delete only cleans
			// up after failures.
			temp.delete();
		}
	}

	public boolean canReuse(File file) throws IOException, InterruptedException,
			ContentException {
		// Stamp blocks must not be present, and the source must match the existing file.
		return !this.hasLocalData()
				&& this.source.matchesFile(file);
	}

	private File createTempFile(File file) throws IOException {
		File parent = file.getParentFile();
		// Missing parent directories are created first; a null parent leaves the temp file
		// relative to the working directory.
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			String path = parent.getCanonicalPath();
			String message = "can't create parent directory " + parent + " (" + path + ") for " + this + " (" + node + ")";
			throw new IOException(message);
		}

		for (;;) {
			// Produces names like "a.txt.part_42" with a suffix from 0 to 99, retrying until a
			// name is not taken.
			File result = new File(parent, file.getName() + ".part_" + random.nextInt(100));
			if (!result.exists())
				return result;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ManagedFile))
			return false;
		ManagedFile file = (ManagedFile) o;
		// Two instances are equal when they share a store and a stamp value; hashCode uses only
		// the store, which keeps it consistent with this.
		return file.source.getStore().equals(this.source.getStore()) && //
				file.sizeStamp.getStamp() == this.sizeStamp.getStamp();
	}

	@Override
	public int hashCode() {
		return this.source.getStore().hashCode();
	}

	public VersionedKey getSourceKey() {
		return this.source.getVersionInfo();
	}

	@Override
	public InputStream getStream() throws IOException {
		// Reads at DEFAULT priority with verification enabled.
		return new FileStreamReader(this, Priority.DEFAULT, true);
	}

	@Override
	public String toString() {
		return content.toString();
	}

}
