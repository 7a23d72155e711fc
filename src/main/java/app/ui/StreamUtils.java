package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A convenient class to contain all conversions between byte[] and InputStream
 * 
 */
public final class StreamUtils
{
	/**
	 * Used by copy methods to know how many bytes at once
	 */
	private static int BUFFER_SIZE = 512;

	/**
	 * Read from an InputStream until EOF and return as a byte[]
	 * 
	 * @param is
	 * @return a byte[] from an InputStream
	 * @throws IOException
	 *           on IO errors
	 */
	public static byte[] readBytes(final InputStream is) throws IOException
	{
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		copy(is, baos);
		return baos.toByteArray();
	}

	/**
	 * Read until the byte[] has been completely filled
	 * 
	 * @param is
	 * @param b
	 * @return the number of bytes put into b
	 * @throws IOException
	 *           on IO errors
	 */
	public static int readFully(InputStream is, byte[] b) throws IOException
	{
		// The result can be less than b.length at end of stream; callers must check it.
		return readFully(is, b, 0, b.length);
	}

	/**
	 * Read until the byte[] has been completely filled
	 * 
	 * @param is
	 * @param b
	 * @param off
	 * @param len
	 * @return the number of bytes put into b. On EOF, appropriately less bytes will be returned
	 * @throws IOException
	 *           on IO errors
	 */
	public static int readFully(InputStream is, byte[] b, int off, int len) throws IOException
	{
		int bytesRead = 0;
		while (bytesRead < len)
		{
			int result = is.read(b, off + bytesRead, len - bytesRead);
			// A negative result means end of stream, which ends the loop early; a zero-length
			// request returns 0 at once.
			if (result < 0) break;
			bytesRead += result;
		}
		return bytesRead;
	}

	/**
	 * Copy until EOF using a fixed size byte[] buffer.
	 * 
	 * @param sourceStream
	 *          <code>InputStream</code> used for read operations.
	 * @param destinationStream
	 *          <code>OutputStream</code> used for write operations.
	 * @exception IOException
	 *              if IO Error occurred.
	 */
	public static void copy(InputStream sourceStream, OutputStream destinationStream) throws IOException
	{
		// copy the data
		byte[] buffer = new byte[BUFFER_SIZE];

		int numOfBytes = 0;
		// The loop ends only on -1. A read returning 0 writes nothing and keeps looping. Neither
		// stream is closed or flushed here.
		while ((numOfBytes = sourceStream.read(buffer, 0, buffer.length)) >= 0)
			destinationStream.write(buffer, 0, numOfBytes);
	}

	/**
	 * Read a whole file into a byte[]
	 */
	public static byte[] readFile(File file) throws IOException
	{
		try (InputStream is = new FileInputStream(file))
		{
			return readBytes(is);
		}
	}

	/**
	 * Read from an InputStream until EOF as text in the default charset, then close it
	 */
	public static String readString(InputStream is) throws IOException
	{
		try (InputStream in = is)
		{
			return new String(readBytes(in));
		}
	}

	/**
	 * Copy the file source to target, replacing the content of target
	 */
	public static void copy(File source, File target) throws IOException
	{
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target))
		{
			copy(in, out);
		}
	}

	/**
	 * Copy the class path resource name to target. A copy of other than expectedSize bytes throws.
	 */
	public static void copyFile(String name, File target, long expectedSize) throws IOException
	{
		InputStream resource = StreamUtils.class.getClassLoader().getResourceAsStream(name);
		if (resource == null)
			throw new FileNotFoundException(name);
		try (InputStream in = resource; OutputStream out = new FileOutputStream(target))
		{
			copy(in, out);
		}
		if (target.length() != expectedSize)
			throw new IOException(name + ": copied " + target.length() + " bytes, expected " + expectedSize);
	}

	/**
	 * Close c, ignoring null and any IOException
	 */
	public static void closeQuietly(Closeable c)
	{
		if (c == null)
			return;
		try
		{
			c.close();
		}
		catch (IOException e)
		{
			// nothing to do
		}
	}
}
