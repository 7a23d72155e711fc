/*
 * Describes a file on local disk by path, alternate paths, length and modification time, plus a
 * transform key derived from a seeded hash of its content. A path counts as present only while the
 * file there still has the recorded length and time; isPresent falls back through the alternates
 * and adopts the first that matches. open, readAt and close manage one RandomAccessFile under the
 * object's lock, and toBytes and the ByteBuffer constructor share a versioned layout.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExternalFileData implements ByteSerializable
{
	/**
	 * Used as the hash seed when the caller passes Seed.EMPTY.
	 */
	public static final byte[] HEADER = new byte[] {(byte)0xCD, (byte)0xEF, (byte)0x7A, (byte)0xEF};
	private static final Logger log = LoggerFactory.getLogger(ExternalFileData.class);
	private long size;
	private final long modified;
	private RandomAccessFile raf = null;
	private String path;
	private String[] altPaths;
	private VersionedKey key;

	public ExternalFileData(FileEntry3 resource, byte[] data, Seed seed)
	{
		this(resource.lastModified(), resource.getPath(), data, seed);
	}

	public ExternalFileData(long modified, byte[] data, Seed seed)
	{
		this(modified, null, data, seed);
	}

	public ExternalFileData(long modified, String path, byte[] data, Seed seed)
	{
		this.path = path;
		this.modified = modified;
		altPaths = new String[0];

		size = data.length;

		// The transform key is built from a hash of the seed bytes followed by the data.
		key = createData(MessageDigester.hashOf(seedBytesOf(seed), data));
	}

	/**
	 * Hashes the resource's stream and throws SizeLimitException when the byte count read differs
	 * from the size argument; in that comparison size is the parameter, which shadows the field.
	 * The digester is disposed on every path.
	 */
	public ExternalFileData(FileEntry3 resource, long size, Seed seed, ProgressMonitor pl) throws IOException, TaskAbortException, SizeLimitException
	{
		path = resource.getPath();
		modified = resource.lastModified();
		altPaths = new String[0];

		MessageDigester d = new MessageDigester(seedBytesOf(seed));
		try
		{
			this.size = d.updateFromStream(resource.openStream(), resource.getSize(), pl);

			if (size != this.size)
			{
				throw new SizeLimitException(this.size, size);
			}
			key = createData(d.digest());
		}
		finally
		{
			d.dispose();
		}
	}

	private VersionedKey createData(byte[] hash)
	{
		return new DerivedKeyCipher(hash);
	}

	public ExternalFileData(File file, VersionedKey key)
	{
		size = file.length();
		modified = file.lastModified();
		this.key = key;
		path = file.getAbsolutePath();
		altPaths = new String[0];
	}


	/**
	 * Reads the version byte, length, time and path. Versions 1 and 2 then carry a key and version
	 * 3 carries none. From version 2 on, a count byte of alternates follows, and a negative count
	 * gives an empty list.
	 */
	public ExternalFileData(ByteBuffer buffer)
	{
		byte version = buffer.get();
		assert (version == 1) | (version == 2) | (version == 3);
		size = buffer.getLong();
		modified = buffer.getLong();
		path = BufferCodec.readChars(buffer);
		if (version != 3)
		{
			key = VersionedKey.read(buffer);
		}

		if (version >= 2)
		{
			int altCount = buffer.get();
			if (altCount >= 0)
			{
				altPaths = new String[altCount];
				for (int i = 0;i < altPaths.length;i++)
				{
					altPaths[i] = BufferCodec.readChars(buffer);
				}
			}
			else
			{
				altPaths = new String[0];
			}
		}
		else
		{
			altPaths = new String[0];
		}

	}

	private byte[] seedBytesOf(Seed seed)
	{
		return seed == Seed.EMPTY ? HEADER : seed.getSeed();
	}

	/**
	 * Adds a non-null path that differs from the primary one and returns whether the array grew;
	 * setFileData uses that answer to decide whether to save.
	 */
	public boolean addAlternatePath(String path)
	{
		int size = altPaths.length;
		if ((path != null) && (!path.equals(this.path)))
		{
			altPaths = ArrayUtil.add(altPaths, path, new String[altPaths.length + 1], 10);
		}
		return size != altPaths.length;
	}

	/**
	 * Each alternate examined is removed, whether it matches or not, and the decrement keeps the
	 * index on the front slot after removal. A matching alternate becomes the primary path:
	 * alternates a and b with only b matching leave no alternates and b as the path.
	 */
	public boolean isPresent()
	{
		if (matchesFile(path))
		{
			return true;
		}
		synchronized (this)
		{
			for (int i = 0;i < altPaths.length;i++)
			{
				String candidate = altPaths[i];
				altPaths =  ArrayUtil.removeAt(altPaths, i--, new String[altPaths.length - 1]);
				if (matchesFile(candidate))
				{
					path = candidate;
					return true;
				}
			}
			return false;
		}
	}

	private boolean matchesFile(String path)
	{
		if (path == null)
		{
			return false;
		}
		File file = new File(path);
		// Presence is judged only by equal length and modification time, not by content.
		return ((file.length() == size) && (modified == file.lastModified()));
	}

	public void check() throws DataMissingException
	{
		if (!isPresent())
		{
			throw new DataMissingException();
		}
	}

	/**
	 * Closing when no file is open is logged as an error rather than thrown.
	 */
	public synchronized void close() throws IOException
	{
		log.debug("ExternalFileData: close " + path) ;
		if(raf != null) {
		try
		{
			raf.close();
		}
		finally
		{
			raf = null;
		}
		}else{
			log.error("ExternalFileData was closed twice " + path);
		}
	}

	/**
	 * Any open file is closed first. check then makes path name a matching file before it is
	 * opened read-only, and both a failed match and FileNotFoundException surface as
	 * DataMissingException.
	 */
	public synchronized void open() throws DataMissingException
	{
		try
		{
			if (raf != null) {
				try {
					close();
					log.debug("ExternalFileData: !!! re-open - wasn't closed !!!");
				}catch(IOException e) {}
				
			}
			
			check();

			raf = new RandomAccessFile(path, "r");
			log.debug("ExternalFileData: open " + path) ;
		}
		catch (FileNotFoundException e)
		{
			throw new DataMissingException(e);
		}
	}

	/**
	 * Needs a prior open; it may return fewer bytes than requested, or -1 at end of file.
	 */
	public synchronized int readAt(byte[] b, long pos, int off, int count) throws IOException
	{
		raf.seek(pos);
		return raf.read(b, off, count);
	}

	/**
	 * Opens the file just for this call when it is not already open and closes it afterwards,
	 * leaving an existing open state as it was.
	 */
	public synchronized void readFullyAt(byte[] b, long pos, int off, int count) throws IOException
	{
		boolean temp = raf == null;
		if (temp)
		{
			open();
		}
		try
		{
			raf.seek(pos);
			raf.readFully(b, off, count);
		}
		finally
		{
			if (temp)
			{
				close();
			}
		}
	}

	public VersionedKey getTransform()
	{
		return key;
	}

	public long getSize()
	{
		return size;
	}

	public synchronized void toBytes(ByteBuffer buffer)
	{
		// Writes version 3 when there is no key and version 2 otherwise, matching the reading
		// constructor; the alternate count goes into a single byte.
		buffer.put(key == null ? (byte) 3 : (byte) 2);
		buffer.putLong(size);
		buffer.putLong(modified);
		BufferCodec.putChars(path, buffer);
		if (key != null)
		{
			key.toBytes(buffer);
		}

		buffer.put((byte)altPaths.length);
		for (int i = 0;i < altPaths.length;i++)
		{
			BufferCodec.putChars(altPaths[i], buffer);
		}
	}

	public static ExternalFileData fromBuffer(ByteBuffer buff)
	{
		return new ExternalFileData(buff);
	}

	/**
	 * Returns null unless some path is present. With a null prefix the current path is returned;
	 * otherwise the primary path if it has the prefix, else the first alternate with that prefix
	 * whose file still matches.
	 */
	public String getPath(String prefix)
	{
		if (isPresent())
		{
			if (prefix == null)
			{
				return path;
			}
			if (path.startsWith(prefix))
			{
				return path;
			}
			for (String singleFile : altPaths)
			{
				if (singleFile.startsWith(prefix))
				{
					if (matchesFile(singleFile))
					{
						return singleFile;
					}
				}
			}
		}
		return null;
	}

	public String toString()
	{
		return path + ", mod: " + modified + ", size: " + size + ", alts: " + ArrayUtil.toString(altPaths);
	}

	/**
	 * Counts from the open file's real length, and returns zero when no file is open or its length
	 * cannot be read.
	 */
	public synchronized long getRemaining(long pos) {
		if (raf == null) {
			return 0;
		}else{
			try {
				return raf.length() - pos;
			} catch (IOException e) {
				return 0;
			}
		}
		
		
	}

}
