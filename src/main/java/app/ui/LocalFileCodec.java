/*
 * Serializes LocalFile entries for the cache store: decoding goes through LocalFile.read from a
 * given offset, and encoding goes through a reusable buffer.
 */
package app.ui;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class LocalFileCodec implements Codec
{
	private ByteBuffer buffer;
	private FileCache2 cache;

	public LocalFileCodec(FileCache2 cache)
	{
		this.cache = cache;
		buffer = ByteBuffer.allocate(1024);
	}

	public LocalFile decodeFile(byte[] bytes, int pos)
	{
		return LocalFile.read(cache, ByteBuffer.wrap(bytes, pos, bytes.length - pos));
	}

	/**
	 * On overflow the buffer doubles, for example from 1024 to 2048 bytes, and the whole entry is
	 * written again from the start; the larger buffer is kept for later calls.
	 */
	public byte[] encodeFile(LocalFile object)
	{
		buffer.clear();
		while(true)
		{
			try
			{
				object.toBytes(buffer);
				break;
			}
			catch(BufferOverflowException e)
			{
				buffer = ByteBuffer.allocate(buffer.capacity() * 2);
				continue;
			}
		}
		buffer.flip();
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		return bytes;
	}

	@Override
	public Object decode(byte[] buff, int pos)
	{
		return decodeFile(buff, pos);
	}

	@Override
	public byte[] encode(Object o)
	{
		return encodeFile((LocalFile) o);
	}
}
