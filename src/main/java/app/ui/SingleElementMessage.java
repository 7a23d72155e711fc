/*
 * Request message carrying one optional element key and partitioned by it. Its reply is decoded as
 * a SingleIntMessage whose processing calls setIndex, which keeps the value wrapped in intHolder.
 * Error id 1814 becomes a MetaResponse, and the rest go to MetaMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SingleElementMessage extends MetaMessage implements IndexSetter 
{
    private ElementKey elementKey;
    private SingleIntMessage intHolder;
    
    public SingleElementMessage(ElementKey elementKey)
    {
        this.elementKey = elementKey;
    }

    @Override
    final public AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer)
    {
        return new SingleIntMessage(buffer);
    }

    @Override
    public SerializableException readDestination(ByteBuffer buffer)
    {
        // Absolute read, so the position stays on the id for the chosen constructor.
        short id = buffer.getShort(buffer.position());
        if(1814==id) return new MetaResponse(buffer);
        return super.readDestination(buffer);
    }

    @Override
    public byte getType()
    {
        return 64;
    }

    @Override
    final public boolean hasFixedPartition()
    {
        return false;
    }
    
    @Override
    public void setIndex(int value) 
    {
        this.intHolder = new SingleIntMessage(value);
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

		// Only a presence byte and the key are written, so read takes nothing after the key.
		if(null == elementKey)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			elementKey.toBytes(buffer);
		}
	}

	/** Reads what toBytes wrote, the type byte first. */
	public static SingleElementMessage read(ByteBuffer buffer)
	{
		buffer.get();
		// A zero presence byte gives a null key.
		return new SingleElementMessage(buffer.get() == 0 ? null : ElementKey.readKey(buffer));
	}

	public ElementKey getElementKey()
	{
		return elementKey;
	}

	@Override
	public String toString()
	{
		String result = super.toString();
		result += "\t\telementkey1: " + elementKey + "\n";
		return result;
	} 
}
