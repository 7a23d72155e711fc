/*
 * Binary record wrapping an optional ByteBlob, the reply type that ElementPairMessage decodes. Its
 * buffer constructor reads a presence byte, with 0 meaning null, and toBytes writes the same
 * layout. process hands the blob to a BlobReceiver's receive and fails with ClassCastException for
 * other receivers.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SecondaryByteContainerMessage extends BinaryRecord
{
	private ByteBlob container;

	public SecondaryByteContainerMessage(ByteBlob container)
	{
		this.container = container;
	}

	@Override
	public void process(Object receiver)
	{
		((BlobReceiver) receiver).receive(container);
	}

	@Override
	public byte getType()
	{
		return 9;
	}

	public SecondaryByteContainerMessage(ByteBuffer buffer)
	{
		super(buffer);
		assert buffer != null;

		int present = buffer.get(); 
		if(present == 0)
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
