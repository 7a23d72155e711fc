/*
 * Base for cached file entries keyed by a hash, tracking a flags byte, last touch time, fixed size
 * and an optional link to an external file. Flag bit 1 marks the file as needed, 2 records the
 * external link, 4 marks registration and 32 the save-required state; subclasses use bit 8 for
 * their own content. open and close count users: the first open opens the external file, and the
 * last close releases it and saves through the owning cache. read dispatches on the leading type
 * byte to rebuild a subclass from the layout toBytes writes.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LocalFile 
{
	private static final Logger log = LoggerFactory.getLogger(LocalFile.class);
	private final HashKey key;
	protected byte flags;
	private long touchTime;
	private final long size;
	private ExternalFileData fileData;
	private int openCount;
	private boolean valid;
	protected FileCache2 cache;
	/**
	 * Set by markDirty and consumed by the next save, which then discards new content instead of
	 * storing it.
	 */
	private boolean dirty;

	public LocalFile(FileCache2 cache, HashKey key, long size)
	{
		assert cache != null;
		this.key = key;
		this.size = size;
		valid = true;
		this.cache = cache;
		this.touchTime = Clock2.now();
	}
	
	/**
	 * The type byte is consumed here, since LocalFile.read only peeks at it. The external file
	 * record follows only when bit 2 is set.
	 */
	public LocalFile(FileCache2 cache, ByteBuffer in)
	{
		byte type = in.get();
		assert (type == getType());
		key = HashKey.read(in);
		flags = in.get();
		touchTime = in.getLong();
		size = in.getLong();
		valid = true;

		assert cache != null;
		this.cache = cache;
		if ((flags & 2) == 2)
		{
			fileData = ExternalFileData.fromBuffer(in);
		}
	}

	public abstract void verify(ProgressMonitor pl) throws IOException, TaskAbortException, FileNotHereException, ContentMismatchException;

	/**
	 * Only set this if the file has not been persisted before.
	 */
	public void markDirty()
	{
		dirty = true;
	}

	/**
	 * The buffer must hash to this file's key. The source becomes the external link, and bit 32
	 * copies the buffer's save-required answer.
	 */
	public synchronized void setContent(ExternalFileData source, ContentBuffer cbuffer, boolean createFileData) throws IOException
	{
		assert key.equals(cbuffer.getKey()) : key + ", " + cbuffer.getKey();

		setFileData(source);
		flags = CommonUtil.setBits(flags, (byte) 32, cbuffer.isSaveRequired());
	}

	/**
	 * Null or absent data is ignored. The first present source becomes the link and is opened at
	 * once if this file is already open; a later source only adds its current path as an
	 * alternate. A save happens only when something changed.
	 */
	public synchronized void setFileData(ExternalFileData data) throws DataMissingException
	{
		if (data != null && data.isPresent())
		{
			boolean save = false;
			if (fileData == null)
			{
				fileData = data;
				if (isOpen())
				{
					fileData.open();
				}
				save = true;
			}
			else
			{
				save = fileData.addAlternatePath(data.getPath(null));
			}
			if (save)
			{
				flags |= 2;
				save();
			}
		}
	}

	public HashKey getKey()
	{
		return key;
	}

	/**
	 * An invalid file throws. In debug builds without verbose output the needed bit never changes:
	 * a request to set it is logged with a stack trace, and only force saves. Otherwise a
	 * differing value toggles the bit and saves, and force saves in any case.
	 */
	public synchronized void setNeeded(boolean needed, boolean force) throws InvalidFileException
	{
		if (valid)
		{
			if (BuildFlags.debugFlag && !BuildFlags.verboseFlag)
			{
				if (needed)
				{
					log.error(toString() + " set to needed", new Exception());
				}
				if (force)
				{
					save();
				}
			}
			else
			{
				if (needed != isNeeded())
				{
					flags ^= 1;
					save();
				}
				else
				{
					if (force)
					{
						save();
					}
				}
			}
		}
		else
		{
			throw new InvalidFileException();
		}
	}

	public boolean isNeeded()
	{
		return ((flags & 1) == 1);
	}

	public long getSize()
	{
		return size;
	}

	public final boolean isComplete()
	{
		return hasContent() || checkFileDataPresent();
	}

	public abstract boolean hasContent();

	public boolean isRegistered() 
	{
		return hasFlag((byte) 4);
	}

	protected boolean hasFlag(byte flag) 
	{
		return (flags & flag) == flag;
	}

	protected void setFlag(byte flag, boolean enabled) 
	{
		if (enabled != hasFlag(flag))
		{
			flags ^= flag;
		}
	}

	public void setRegistered(boolean registered) 
	{
		setFlag((byte) 4, registered);
	}

	/**
	 * A dirty file whose content the subclass reports as new is discarded from the cache instead
	 * of stored; the dirty mark is cleared first, so this check runs only once. Every other call
	 * refreshes the touch time and stores the entry.
	 */
	public synchronized void save()
	{

		if (dirty)
		{
			dirty = false;
			if (isNewContent())
			{
				try
				{
					cache.discard(this);
				}
				catch (CacheException e)
				{
					log.error("", e);
				}
				return;
			}
		}

		touchTime = Clock2.now();
		cache.store(this);
	}

	public long getTouchTime()
	{
		return touchTime;
	}

	protected abstract boolean isNewContent();

	public double getProgress()
	{
		if (isComplete())
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

	public abstract long getCompletedSize();

	/**
	 * Only the first opener opens the external file, and later callers passing force get onReopen
	 * instead. Each call must be paired with close.
	 */
	public final synchronized void open(boolean force) throws IOException
	{
		if (openCount == 0)
		{
			openFileData(force);
		}
		else
		{
			if (force)
			{
				onReopen();
			}
		}
		openCount++;
	}

	protected void onReopen() throws IOException
	{
	}

	/**
	 * A failed open drops the external link and clears bit 2 instead of failing the caller.
	 */
	protected void openFileData(boolean reopen) throws IOException
	{
		if (fileData != null)
		{
			try
			{
				fileData.open();
			}
			catch (IOException e)
			{
				fileData = null;
				flags = CommonUtil.setBits(flags, (byte) 2, false);
			}
		}
	}

	/**
	 * The last close releases the external file and saves the entry; closing more times than
	 * opened trips the assertion.
	 */
	public final synchronized void close() throws IOException
	{
		openCount--;
		if (openCount == 0)
		{
			dispose();
			save();
		}
		assert openCount >= 0;
	}

	protected void dispose() throws IOException
	{
		if (fileData != null)
		{
			fileData.close();
		}
	}

	public boolean isOpen()
	{
		return openCount > 0;
	}

	/**
	 * When the external file no longer matches, this also drops the link and clears bit 2, so
	 * later checks see no file data.
	 */
	public boolean checkFileDataPresent()
	{
		if (fileData == null)
		{
			return false;
		}
		if (fileData.isPresent())
		{
			return true;
		}
		else
		{
			fileData = null;
			flags = CommonUtil.setBits(flags, (byte) 2, false);
		}
		return false;
	}

	public boolean isReleasable()
	{
		return !isOpen() && !isNeeded();
	}

	/**
	 * Only a releasable file, one neither open nor needed, can be validated, and it stays valid
	 * only while its external file is present. Any other file makes this throw CacheException.
	 */
	public synchronized void validate() throws CacheException
	{
		if (isReleasable())
		{
			valid = fileData != null && fileData.isPresent();
		}
		else
		{
			throw new CacheException();
		}
	}

	/**
	 * Without a key the subclass's readContent serves the read; with a key the external file is
	 * read directly and must already be open. IOExceptions escape unchecked.
	 */
	public int readData(VersionedKey txKey, byte[] b, long pos, int off, int count)
	{
		try
		{
			if (txKey == null)
			{
				return readContent(b, pos, off, count);
			}
			else
			{
				if (fileData == null)
				{
					throw new IOException("File data not present");
				}
				return fileData.readAt(b, pos, off, count);
			}
		}
		catch (IOException e)
		{
			throw sneakyThrow(e);
		}
	}

	protected abstract int readContent(byte[] b, long pos, int off, int count) throws IOException;

	public boolean isValid()
	{
		return valid;
	}

	public boolean isReady(long pos)
	{
		return isComplete();
	}

	/**
	 * Waits on this object's monitor, which notifyChanged signals, until isReady holds or the
	 * deadline passes. Each wait adds 50 ms beyond the remaining time, so with waitTime 1000 the
	 * first wait is 1050. If the file is still not ready afterwards, ShareException is thrown.
	 */
	public final synchronized void waitComplete(int waitTime, long nextPos) throws InterruptedException, ShareException
	{
		long now = System.currentTimeMillis();
		long maxTime = now + waitTime;
		while (now < maxTime && !isReady(nextPos))
		{
			long time = maxTime - now + 50;
			assert time > 0: "Can not wait a negative time: Now: " + now + ", maxTime: " + maxTime;
			wait(time);
			now = System.currentTimeMillis();
		}
		if (!isReady(nextPos))
		{
			throw new ShareException();
		}
	}

	protected synchronized void notifyChanged()
	{
        this.notifyAll();
	}

	protected ExternalFileData getFileData()
	{
		return fileData;
	}

	public String getPath(String prefix)
	{
		return fileData == null ? null : fileData.getPath(prefix);
	}

	/**
	 * Peeks at the type byte by absolute index, leaving the position for the subclass constructor;
	 * 1 builds CachedFile2, 2 builds LargeCacheFile, and any other value throws.
	 */
	public static LocalFile read(FileCache2 cache, ByteBuffer in)
	{
		int pos = in.position();
		byte type;
		try
		{
			type = in.get(pos);
		}
		catch (IndexOutOfBoundsException e)
		{
			throw new IndexOutOfBoundsException("Position is out of bound. " +
					"Position: " + pos + ", limit: " + in.limit() + ", capacity: "
					+ in.capacity());
		}
		switch (type)
		{
			case 1:
				return new CachedFile2(cache, in);
			case 2:
				return new LargeCacheFile(cache, in);
			default:
				throw new LinkedRuntimeException("Unknown file type " + type);
		}
	}

	protected abstract byte getType();

	public String toString()
	{
		return "Local " + getKey() + ", " + getSize() + ", touch: " + touchTime + ", " + getFileData();
	}
	
	public void toBytes(ByteBuffer buffer)
	{
		buffer.put(getType());
		key.toBytes(buffer);
		// The field is read once, so bit 2 and the record written after it come from the same
		// reference even if another thread drops the link meanwhile.
		ExternalFileData fileData = this.fileData;
		buffer.put(CommonUtil.setBits(flags, (byte) 2, fileData != null));
		buffer.putLong(touchTime);
		buffer.putLong(size);
		if(fileData != null) {
			fileData.toBytes(buffer);
		}
	}

	public abstract long getRemaining(long pos);

	// Rethrows a checked exception from a method that does not declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
