/*
 * Request message carrying two optional element keys. Its reply is decoded as a
 * SecondaryByteContainerMessage, and processing that reply calls receive, which stores it in
 * secondaryContainer. readDestination maps error ids 1801 and 1802 to the element exceptions and
 * leaves the rest to MetaMessage. toBytes writes each key as a presence byte followed by the key's
 * bytes.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Sends two keys; partitioning uses only firstKey, and the reply arrives through receive as a
 * secondary container.
 */
public class ElementPairMessage extends MetaMessage implements BlobReceiver 
{
    private ElementKey firstKey;
    private ElementKey secondKey;
    private SecondaryByteContainerMessage secondaryContainer;
    
    public ElementPairMessage(ElementKey firstKey, ElementKey secondKey)
    {
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }

    @Override
    final public AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer)
    {
        return new SecondaryByteContainerMessage(buffer);
    }

    @Override
    public SerializableException readDestination(ByteBuffer buffer)
    {
        // The absolute getShort peeks at the id without moving the position, so the chosen
        // exception constructor reads the buffer from the same start.
        short id = buffer.getShort(buffer.position());
        if(1801==id) return new ElementNeverExistedException(buffer);
        if(1802==id) return new ElementDeletedException(buffer);
        return super.readDestination(buffer);
    }
    
    @Override
    public byte getType()
    {
        return 8;
    }

    @Override
    final public boolean hasFixedPartition()
    {
        return false;
    }
    
    @Override
    public void receive(ByteBlob container) 
    {
        this.secondaryContainer = new SecondaryByteContainerMessage(container);
    }
    
    @Override
    public PartitioningKey getPartitioningKey()
    {
        return new PartitioningKey(this.firstKey);
    }
    
    @Override
	public void toBytes(ByteBuffer buffer) 
	{
		super.toBytes(buffer);
		assert buffer != null;

		// Byte 0 marks a null key and 1 is followed by the key; the first key is written before
		// the second.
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
	}

	@Override
	public String toString()
	{
		String result = super.toString();
		result += "\t\telementkey1: " + firstKey + "\n";
		result += "\t\telementkey2: " + secondKey + "\n";
		return result;
	}
    
}
