/*
 * Request message holding an optional element key and an int count, partitioned by that key. Its
 * reply is decoded as a StampPutRequest; publish builds one from an id, length and entries and
 * keeps it in arrayMessage. An error id of 1814 is decoded as a MetaResponse, and other ids go to
 * MetaMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyedArrayMessage extends MetaMessage implements Publisher 
{
    private ElementKey elementKey;
    private int count;
    private StampPutRequest arrayMessage;
    
    public KeyedArrayMessage(ElementKey elementKey, int count)
    {
        this.elementKey = elementKey;
        this.count = count;
    }

    @Override
    final public AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer)
    {
        return new StampPutRequest(buffer);
    }

    @Override
    public SerializableException readDestination(ByteBuffer buffer)
    {
        // Peeks at the id with an absolute read so the MetaResponse constructor still sees it.
        short id = buffer.getShort(buffer.position());
        if(1814==id) return new MetaResponse(buffer);
        return super.readDestination(buffer);
    }

    @Override
    public byte getType()
    {
        return 10;
    }

    @Override
    final public boolean hasFixedPartition()
    {
        return false;
    }
    
    @Override
    public void publish(ElementKey id, int length, StampEntry[] entries) 
    {
        this.arrayMessage = new StampPutRequest(id, length, entries);
    }
    
    @Override
    public PartitioningKey getPartitioningKey()
    {
        return new PartitioningKey(this.elementKey);
    }
    
    @Override
	public void toBytes(ByteBuffer buffer) 
	{
		super.toBytes(buffer);
		assert buffer != null;

		if(null == elementKey)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			elementKey.toBytes(buffer);
		}
		// count is written even when the key is absent, so read always takes an int after the key.
		BufferCodec.putInt(count, buffer);
	}

	/** Reads what toBytes wrote, the type byte first. */
	public static KeyedArrayMessage read(ByteBuffer buffer)
	{
		buffer.get();
		// A zero presence byte means no key; any other value means key bytes follow.
		ElementKey key = buffer.get() == 0 ? null : ElementKey.readKey(buffer);
		return new KeyedArrayMessage(key, BufferCodec.readInt(buffer));
	}

	public ElementKey getElementKey()
	{
		return elementKey;
	}

	public int getCount()
	{
		return count;
	}

	@Override
	public String toString()
	{
		String result = super.toString();
		result += "\t\telementkey1: " + elementKey + "\n";
		result += "\t\tint2: " + count + "\n";
		return result;
	} 
}
