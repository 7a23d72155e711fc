package app.ui;

import java.nio.ByteBuffer;

/**
 * 
 * Used to send any object in serialized form
 *
 */
public class ObjectPacket extends SerializableException
{

	private static final MessageSerializer serializer = new MessageSerializer();
	
	public ObjectPacket(ByteBuffer in)
	{
		super(in);
	}
	
	public ObjectPacket()
	{
		
	}
	
	private byte[] data;
	/**
	 * Get the object associated with this packet.
	 * @return The object
	 */
	public Object getObject()
	{
		return serializer.fromBytes(data);
	}

    @Override
    protected void skipCustomData(ByteBuffer buffer, int filled) {
        byte v = buffer.get();
        assert (v == 1) : "expected version 1 but found "+v;
        data = new byte[buffer.getInt()];
        buffer.get(data);
    }

    @Override
	protected void writeCustomData(ByteBuffer buffer)
	{
        buffer.put((byte) 1);
        buffer.putInt(data.length);
        buffer.put(data);
	}


	@Override
	public short getType() 
	{
		return 2404;
	}
	
	
	
	
}
