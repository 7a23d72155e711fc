package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Extends RandomAccessFile with buffered reads to improve performance
 * 
 */
public class BufferedRandomAccessFile extends RandomAccessFile
{
	/**
	 * The buffer
	 */
	private final byte[] buffer;

	/**
	 * Next position to read from
	 */
	private int bufferPosition;

	/**
	 * Previous position read to
	 */
	private int validBytes;

	/**
	 * Constructor
	 */
	public BufferedRandomAccessFile(File f, String perms, int bufferSize) throws FileNotFoundException
	{
		super(f, perms);
		buffer = new byte[bufferSize];
		bufferPosition = 0;
		validBytes = 0;
	}

	/**
	 * Read a byte from the stream
	 */
	@Override
	public int read() throws IOException
	{
		// Bytes already buffered are served first; the parent file pointer then sits past the
		// buffered region, which getFilePointer corrects for.
		if (bufferPosition < validBytes)
		{
			// Mask with 0xFF so a byte such as -1 comes back as 255 and only a real end of file
			// yields -1.
			return ((int) buffer[bufferPosition++]) & 0xFF;
		}

		final boolean fillSuccess = fillBuffer();
		if (fillSuccess)
		{
			// The recursion goes only one level deep, because a successful fill leaves at least
			// one unread byte.
			return read();
		}
		return -1;
	}

	/**
	 * Fill the buffer with more bytes
	 * 
	 * @return false on EOF
	 */
	private boolean fillBuffer() throws IOException
	{
		// This reads from the parent at its own pointer, so after a fill getFilePointer equals the
		// parent pointer minus validBytes, and bufferPosition restarts at zero.
		final int read = super.read(buffer);
		if (read == -1)
		{
			return false;
		}
		assert read > 0;
		validBytes = read;
		bufferPosition = 0;
		return true;
	}

	/**
	 * Read more bytes from the stream into bytes at the given offset and with
	 * the given length
	 */
	@Override
	public int read(byte[] bytes, int offset, int length) throws IOException
	{
		if (bufferPosition < validBytes)
		{
			// more bytes in the buffer
			final int bytesAvailable = validBytes - bufferPosition;
			// Returning fewer bytes than requested is allowed by the read contract, so callers
			// such as readFully loop until they have enough.
			final int toReturn = Math.min(length, bytesAvailable);
			System.arraycopy(buffer, bufferPosition, bytes, offset, toReturn);
			bufferPosition += toReturn;
			return toReturn; // return immediately even if less than requested
		}

		// buffer is empty
		if (length >= buffer.length)
		{
			// requested size larger than buffer, no point in caching
			return super.read(bytes, offset, length);
		}

		// A request smaller than the buffer that finds it empty refills it first, then copies out
		// of it.
		final boolean fillSuccess = fillBuffer();
		if (fillSuccess)
		{
			// try again, there is data in the buffer now
			return read(bytes, offset, length);
		}
		return -1;
	}

	/**
	 * Read bytes from the stream into the given array
	 */
	@Override
	public int read(byte[] bytes) throws IOException
	{
		return read(bytes, 0, bytes.length);
	}

	/**
	 * Write a single byte to the stream
	 */
	@Override
	public void write(int b) throws IOException
	{
		// Writes go straight to the parent, so any read-ahead is dropped first and the parent
		// pointer is moved back to the logical position.
		discardBuffer();
		super.write(b);
	}

	/**
	 * Write all bytes to the stream
	 */
	@Override
	public void write(byte[] b) throws IOException
	{
		discardBuffer();
		super.write(b);
	}

	/**
	 * Write len bytes from b[off ...] to the stream
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException
	{
		discardBuffer();
		super.write(b, off, len);
	}

	/**
	 * Clear all buffers - make sure the underlying stream is in the correct
	 * position
	 */
	private void discardBuffer() throws IOException
	{
		// With nothing buffered the parent pointer already equals the logical position, so no seek
		// is needed.
		if (bufferPosition > 0 || validBytes > 0)
		{
			super.seek(getFilePointer());
			bufferPosition = 0;
			validBytes = 0;
		}
	}

	/**
	 * Get the current stream position
	 */
	@Override
	public long getFilePointer() throws IOException
	{
		// The parent pointer minus the unread bytes is the logical position; for example, 8192
		// bytes filled from offset 0 with 100 consumed gives 8192 + 100 - 8192 = 100.
		return super.getFilePointer() + bufferPosition - validBytes;
	}

	/**
	 * Seek to the given position
	 */
	@Override
	public void seek(long newPos) throws IOException
	{
		// compute the position of the new value relative to what is currently
		// read in the buffer. This is basically the inverse of getFilePointer.
		// Exception: if the buffer is currently empty, the pointer is before
		// the buffer contents...
		final long newPosRelativeToBuffer = newPos - super.getFilePointer() + validBytes;
		// A target inside the bytes already buffered only moves bufferPosition and keeps the
		// buffer, avoiding a system seek.
		if (newPosRelativeToBuffer >= 0 && newPosRelativeToBuffer < validBytes)
		{
			// we can just continue within the given range (satisfied from buffer)
			bufferPosition = (int) newPosRelativeToBuffer;
		}
		else
		{
			// discard the buffer, seek in parent, and start over
			super.seek(newPos);
			// Both counters are reset so the next read refills from the new parent position.
			bufferPosition = 0;
			validBytes = 0;
		}
	}
}
