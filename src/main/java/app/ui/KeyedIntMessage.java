/*
 * Request message carrying two optional element keys and an int. Its reply is decoded as a
 * PrimaryByteContainerMessage, and processing that reply calls send, which keeps it in
 * primaryContainer. Error ids 1801 and 1802 become the element-never-existed and element-deleted
 * exceptions, and other ids go to MetaMessage. hasFixedPartition is false.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Partitioned by firstKey only, so messages with the same first key share a partition whatever
 * secondKey is.
 */
public class KeyedIntMessage extends MetaMessage implements BlobSender 
{
    private ElementKey firstKey;
    private ElementKey secondKey;
    private int intValue;
    private PrimaryByteContainerMessage primaryContainer;
    
    public KeyedIntMessage(ElementKey firstKey, ElementKey secondKey, int intValue)
    {
        this.firstKey = firstKey;
        this.secondKey = secondKey;
        this.intValue = intValue;
    }

    @Override
    final public AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer)
    {
        // Declared final, so subclasses cannot change how the reply is decoded.
        return new PrimaryByteContainerMessage(buffer);
    }
    
    @Override
    public SerializableException readDestination(ByteBuffer buffer)
    {
        // Absolute read, so the id stays in the buffer for whichever constructor is chosen.
        short id = buffer.getShort(buffer.position());
        if(1801==id) return new ElementNeverExistedException(buffer);
        if(1802==id) return new ElementDeletedException(buffer);
        return super.readDestination(buffer);
    }

    @Override
    public byte getType()
    {
        return 6;
    }

    @Override
    final public boolean hasFixedPartition()
    {
        return false;
    }
    
    @Override
    public void send(ByteBlob container) 
    {
        // Replaces any container from an earlier reply.
        this.primaryContainer = new PrimaryByteContainerMessage(container);
    }
    
    @Override
    public PartitioningKey getPartitioningKey()
    {
        return new PartitioningKey(this.firstKey);
    }

    /**
     * Writes firstKey and secondKey as presence byte plus bytes, then intValue
     * unconditionally; the reply container is not serialized here.
     */
    @Override
	public void toBytes(ByteBuffer buffer) 
	{
		super.toBytes(buffer);
		assert buffer != null;
		if(null == firstKey)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			firstKey.toBytes(buffer);
		}
		if(null == secondKey)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			secondKey.toBytes(buffer);
		}
		BufferCodec.putInt(intValue, buffer);
	}

	@Override
	public String toString()
	{
		String result = super.toString();
		result += "\t\telementkey1: " + firstKey + "\n";
		result += "\t\telementkey2: " + secondKey + "\n";
		result += "\t\tint3: " + intValue + "\n";
		return result;
	}
    
}
