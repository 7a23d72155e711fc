/*
 * Wraps content for a cache entry. The constructor applies the external file's transform to the
 * plain bytes, keeps the transformed array, and keys it by hashing that array with the second
 * constant table, while size keeps the plain length. openSource describes the content as one chunk
 * whenever the array is set.
 */
package app.ui;

import java.io.File;
import java.nio.ByteBuffer;

public class ContentBuffer
{
	private final long size;
	private byte[] data;
	private File tempFile;
	private HashKey key;
	private FragmentationParameters fragmentation;

	public ContentBuffer(byte[] cdata, ExternalFileData data)
	{
		VersionedKey transform = data.getTransform();
		ByteBuffer buffer = ByteBuffer.wrap(cdata);
		size = cdata.length;
		ByteBuffer encryptBuffer = transform.encryptBuffer(buffer, new int[] {0});
		if (encryptBuffer.hasArray())
		{
			this.data = encryptBuffer.array();
		}
		else
		{
			this.data = new byte[encryptBuffer.remaining()];
			encryptBuffer.get(this.data);
		}

		key = MessageDigester.hashIdOf(ConstantTable.secondTable, getData());
	}

	public BaseContent openSource()
	{
		if (data != null)
		{
			return new OneChunkContent(key, size);
		}
		return new ChunkListContent(fragmentation, key, size);
	}

	public byte[] getData()
	{
		return data;
	}

	public File getFile()
	{
		return tempFile;
	}

	public HashKey getKey()
	{
		return key;
	}

	public boolean isSaveRequired()
	{
		return true;
	}


}
