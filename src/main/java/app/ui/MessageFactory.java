/*
 * Picks the message class from the type read by BaseMessage3.peekType: types 2 to 7 map to the
 * scoring messages here, all others go to MessageParser.parse.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Parses scoring messages from a buffer.
 */
public class MessageFactory {
	public final static byte scoringType = (byte)ServerType.SCORING.ordinal();

	public static BaseMessage3 parse(ByteBuffer in)
	{
		switch(BaseMessage3.peekType(in)){
			case 2:return new ElementKeyPair(in); 
			case 3:return new KeySlots(in); 
			case 4:return new ResultRecord(in); 
			case 5:return new ResetCommand(in); 
			case 6:return new ArrayMessage(in); 
			case 7:return new PrepareMessage(in); 
		default:
			break;
		}
		return MessageParser.parse(in);
	}
}
