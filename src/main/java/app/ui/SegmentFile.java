/*
 * Gives a segment's file a handle that can be closed and reopened on demand. Each read, write or
 * query goes through openFile, which opens a BufferedRandomAccessFile when needed and registers it
 * with the FileCache; the cache may close the oldest files, and close saves the pointer so the
 * next open resumes there.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A random accsess file that can be (un)loaded dynamically
 */
public class SegmentFile
{
	private static final Logger log = LoggerFactory.getLogger(SegmentFile.class);

	private final File file;

	/**
	 * The open file, or null while unloaded
	 * 
	 */
	private RandomAccessFile raf;

	/**
	 * File pointer saved when the file was last closed
	 * 
	 */
	private long position;

	/**
	 * Writable or readonly?
	 */
	private boolean writable;

	/** The settings for the cache */
	private final FileCache fileCache;

	public SegmentFile(final File file, FileCache fileCache, boolean writable)
	{
		this.file = file;
		this.fileCache = fileCache;
		this.writable = writable;
	}

	public void setLength(final long newLength) throws IOException
	{
		openFile().setLength(newLength);
	}

	private RandomAccessFile openFile() throws IOException
	{
		RandomAccessFile currentRaf = raf;
		if (currentRaf == null)
		{
			// The mode comes from the writable flag fixed at construction; the buffer size is read
			// from the cache at each open.
			currentRaf = new BufferedRandomAccessFile(file, writable ? "rw" : "r", fileCache.getBufferSize());
			// A fresh RandomAccessFile starts at 0, so only a saved nonzero pointer needs a seek.
			if (position != 0)
			{
				currentRaf.seek(position);
			}
			// raf is set before registering so that, if the cache later closes this file, close
			// finds the open handle.
			raf = currentRaf;
			fileCache.register(this);
		}
		return currentRaf;
	}

	public void close()
	{
		if (raf != null)
		{
			try
			{
				// BufferedRandomAccessFile subtracts unread buffered bytes here, so reopening
				// resumes at the logical read position.
				position = raf.getFilePointer();
				raf.close();
			}
			catch (final IOException e)
			{
				log.error("Could not close " + file, e);
			}
			finally
			{
				// Runs even if saving the pointer or closing throws, so the next call reopens the
				// file.
				fileCache.unregister(this);
				raf = null;
			}
		}
	}

	public long length() throws IOException
	{
		return openFile().length();
	}

	public void seek(final long position) throws IOException
	{
		openFile().seek(position);
	}

	public long getFilePointer() throws IOException
	{
		return openFile().getFilePointer();
	}

	public void readFully(final byte[] data) throws IOException
	{
		if (data.length != 0) openFile().readFully(data);
	}

	public short readShort() throws IOException
	{
		return openFile().readShort();
	}

	public long readLong() throws IOException
	{
		return openFile().readLong();
	}

	public byte readByte() throws IOException
	{
		return openFile().readByte();
	}

	public int readInt() throws IOException
	{
		return openFile().readInt();
	}

	public void writeByte(final byte val) throws IOException
	{
		openFile().writeByte(val);
	}

	public void writeShort(final short val) throws IOException
	{
		openFile().writeShort(val);
	}

	public void writeInt(final int val) throws IOException
	{
		openFile().writeInt(val);
	}

	public void writeLong(final long val) throws IOException
	{
		openFile().writeLong(val);
	}

	public void write(final byte[] dump) throws IOException
	{
		openFile().write(dump);
	}

	public long position() throws IOException
	{
		return openFile().getFilePointer();
	}

	@Override
	public String toString()
	{
		return file.getAbsolutePath();
	}

}
