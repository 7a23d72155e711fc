/*
 * Packet subclass of SerializableException whose only own behaviour is reporting type code 2407.
 */
package app.ui;

public class ClosePacket extends SerializableException 
{

	@Override
	public short getType()
	{
			return 2407;
	}
	
 }
