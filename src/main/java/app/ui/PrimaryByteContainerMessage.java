/*
 * Binary record wrapping an optional ByteBlob, the reply type that KeyedIntMessage decodes. The
 * buffer constructor and toBytes share a presence-byte layout, 0 for null or 1 followed by the
 * blob, and process passes the blob to a BlobSender's send.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PrimaryByteContainerMessage extends BinaryRecord
{
	private ByteBlob container;

	public PrimaryByteContainerMessage(ByteBlob container)
	{
		this.container = container;
	}

	@Override
	public void process(Object sender)
	{
		((BlobSender) sender).send(container);
	}

	@Override
	public byte getType()
	{
		return 7;
	}

	public PrimaryByteContainerMessage(ByteBuffer buffer)
	{
		super(buffer);
		assert buffer != null;

		int presence = buffer.get(); 
		if(presence == 0)
		{
			container = null;
		} else
		{
			container = ByteBlob.read(buffer);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer)
	{
		super.toBytes(buffer);
		assert buffer != null;

		if(null == container)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			container.toBytes(buffer);
		}
	}

	@Override
	public String toString()
	{
		String result = super.toString();
		result += "\t\tbytecontainer0: " + container + "\n";
		return result;
	}

}
