/*
 * Keeps a small file's content in a shared small cache as transformed bytes, with a
 * soft-referenced copy in memory, and falls back to the linked external file when the cache lacks
 * it. setContent stores the bytes, sets flag bit 8 and wakes waiting threads. readData serves
 * reads from the external file when it is present; otherwise it decrypts the cached bytes once
 * with the caller's key and keeps the plain copy. verify rehashes the cached form against the key,
 * and validate drops the cache entry and clears bit 8. The garbage collector may clear the soft
 * reference, so key-based reads refill it through loadContent.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

public class CachedFile2 extends LocalFile
{
	/**
	 * True while cachedContent still holds the transformed bytes from the small cache; readData
	 * clears it once it has decrypted them and replaced the soft reference with the plain copy.
	 */
	private boolean encrypted;
	private SoftReference<byte[]> cachedContent;

	public CachedFile2(FileCache2 cache, HashKey key, long size)
	{
		super(cache, key, size);
	}

	/**
	 * Hashes the cached form returned by getContent, seeded with the second constant table, and
	 * compares the digest with the file key. On a difference it throws ContentMismatchException
	 * carrying both values, and the digester is disposed even when hashing aborts.
	 */
	public void verify(ProgressMonitor pl) throws IOException, TaskAbortException, ContentMismatchException
	{
		byte[] data = getContent();
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		MessageDigester s = new MessageDigester(ConstantTable.secondTable);
		try
		{
			s.updateFromStream(in, data.length, pl);
			HashKey digest = s.digest20();
			if (!getKey().equals(digest))
			{
				throw new ContentMismatchException(digest, getKey());
			}
		}
		finally
		{
			s.dispose();
		}
	}

	/**
	 * Drops the in-memory copy after the base class closes the external file, so a read after
	 * reopening refetches from the small cache.
	 */
	protected void dispose() throws IOException {
		super.dispose();
		cachedContent = null;
	}
	
	public CachedFile2(FileCache2 cache, ByteBuffer in)
	{
		super(cache, in);
	}

	public boolean hasContent()
	{
		// Bit 8 is set by setContent and loadContent and cleared by validate.
		return (this.flags & 8) == 8;
	}

	public long getCompletedSize()
	{
		return hasContent() ? getSize() : 0;
	}

	/**
	 * The base class records the source link and the save-required bit; the buffer's already
	 * transformed bytes are then cached.
	 */
	public synchronized void setContent(ExternalFileData source, ContentBuffer cbuffer, boolean previous)
            throws IOException
    {
		super.setContent(source, cbuffer, previous);
		setContent(cbuffer.getData());
	}

    public synchronized void setContent(byte[] cdata) throws IOException
    {

    	try {
    		// A copy that is still live is kept; only when none exists does cdata become the
    		// cached copy, marked as still transformed.
    		if (cachedContent == null || cachedContent.get() == null) {
    			cachedContent = new SoftReference<byte[]>(cdata);
    			encrypted = true;
    		}

    		this.flags |= 8; // has content

    		// Wakes threads blocked in waitComplete so they check readiness again now that bit 8
    		// is set.
    		notifyChanged();
    		cache.getSmallCache().put(getKey(), cdata);
    		save();
    	}catch(CloseReason e) {
    		throw new IOException(e);
    	}
    }

	/**
	 * Content counts as new when the small cache has no entry for the key, and save then discards
	 * a dirty file instead of storing it. A closed or locked cache answers false, a serialization
	 * failure true.
	 */
	protected boolean isNewContent()
	{
		try
		{
			return !cache.getSmallCache().contains(getKey());
		}
		catch (CacheClosedException e)
		{
			return false;
		}
		catch (DbSerializationException e)
		{
			return true;
		}
		catch (CacheLockException e)
		{
			return false;
		}
	}

    /**
     * Returns the soft-referenced copy if it survives, else refetches from the small cache and
     * marks bit 8 and the transformed state again. When neither holds the bytes, the file is
     * marked dirty and an IOException is thrown unchecked through sneakyThrow, because readData
     * declares no checked exceptions.
     */
    private byte[] loadContent()
    {
    	try
    	{
    		if (cachedContent != null)
    		{
    			byte[] bs = cachedContent.get();
    			if (bs != null)
    			{
    				return bs;
    			}
    		}

    		try {
    			byte[] bs = (byte[]) cache.getSmallCache().get(getKey());
    			if (bs != null)
    			{
    				if (!isComplete()) {
    					this.flags |= 8; // has content
    				}
    				encrypted = true;
    				cachedContent = new SoftReference<byte[]>(bs);
    				return bs;
    			}
    			markDirty();
    			throw new IOException("Could not find content " + getKey());
    		}catch(CloseReason e) {
    			throw new IOException(e);
    		}
    	}
    	catch (IOException e)
    	{
    		throw sneakyThrow(e);
    	}
    }

    /**
     * With external file data present the count comes from ExternalFileData.getRemaining, which is
     * zero unless that file is open; otherwise it is the recorded size minus pos, so size 500 at
     * position 200 gives 300.
     */
    public long getRemaining(long pos) {
    	if (checkFileDataPresent()) {
    		return getFileData().getRemaining(pos);
    	}else{
    		return getSize() - pos;
    	}
    }

	/**
	 * The parameter named remaining is the read position. The base class handles the read when the
	 * external file is present or no key is given; otherwise the cached bytes are decrypted with
	 * txKey on first use.
	 */
	public synchronized int readData(VersionedKey txKey, byte[] b, long remaining,
                                     int off, int count)
    {
		if (checkFileDataPresent() || txKey == null)
		{
			return super.readData(txKey, b, remaining, off, count);
		}

		byte[] content = loadContent();

		if (encrypted)
		{
	    	ByteBuffer decrypted = txKey.decryptBuffer(ByteBuffer.wrap(content), new int[] {0});
	    	if (decrypted.hasArray())
	    	{
		    	content = decrypted.array();
	    	}
	    	else
	    	{
	    		content = new byte[decrypted.remaining()];
	    		decrypted.get(content);
	    	}

	    	// From here on, reads skip decryption until the soft reference is cleared and
	    	// loadContent brings back the transformed bytes.
	    	encrypted = false;
	    	cachedContent = new SoftReference<byte[]>(content);
		}

	    // A position past the end returns -1, and a position equal to the length copies nothing
	    // and returns 0. For example, 100 bytes read at position 90 with count 32 copies 10.
	    if (remaining > content.length)
    	{
    		return -1;
    	}
    	count = Math.min(count, content.length - (int) remaining);
    	System.arraycopy(content, (int)remaining, b, off, count);
	    return count;
    }

	/**
	 * Same bounds as readData, but over getContent's transformed bytes; the base class uses this
	 * when no key is given.
	 */
	protected int readContent(byte[] b, long pos, int off, int size) throws IOException
	{
	   	byte[] data = getContent();
	   	if (pos > data.length)
	   	{
	   		return -1;
	   	}
	   	int count = Math.min(size, data.length - (int) pos);
	   	System.arraycopy(data, (int)pos, b, off, count);
		return count;
	}

	/**
	 * Prefers the small cache; otherwise it reads the whole external file, opening it briefly if
	 * needed, and applies that file's transform, so both paths yield the transformed form that
	 * verify hashes. A missing file link raises FileNotFoundException.
	 */
	public byte[] getContent() throws IOException
	{
		try
		{
			byte[] bytes = (byte[]) cache.getSmallCache().get(getKey());
			if (bytes != null)
			{
				return bytes;
			}

			ExternalFileData data = super.getFileData();
			if (data == null)
			{
				throw new FileNotFoundException("Could not find " + getKey() + " in cache");
			}

			byte[] orig = new byte[(int) data.getSize()];
			data.readFullyAt(orig, 0, 0, orig.length);
			ByteBuffer decrypted = ByteBuffer.wrap(orig);
			ByteBuffer encryptBuffer = data.getTransform().encryptBuffer(decrypted, new int[] {0});
			if (encryptBuffer.hasArray())
			{
				return encryptBuffer.array();
			}
			else
			{
				byte[] array = new byte[encryptBuffer.remaining()];
				encryptBuffer.get(array);
				return array;
			}
		}catch(CloseReason e) {
			throw new IOException(e);
		}
	}

	/**
	 * Type code 1 is the byte LocalFile.read maps back to this class.
	 */
	protected byte getType()
	{
		return 1;
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);

	}

	/**
	 * The base check requires that the file is neither open nor needed. The small cache entry is
	 * then evicted and bit 8 cleared, so afterwards only external file data can make the file
	 * complete.
	 */
	public void validate() throws CacheException
    {
    	try {
    		super.validate();
    		cache.getSmallCache().remove(getKey());
    		if ((this.flags & 8) == 8)
    		{
    			this.flags ^= 8;
    		}
    	}catch(CloseReason e) {
    		throw new LinkedRuntimeException(e);
    	}
    }

	// Rethrows a checked exception from a method that does not declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
