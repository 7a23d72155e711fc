/*
 * Parses through the static instance, peeking the type byte without moving the buffer; with no
 * instance installed, and in this base parser for every type, an UnknownMessageTypeException
 * naming that type is thrown.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Parses incoming messages through the installed parser instance.
 */
public class MessageParser {

	public static MessageParser instance;

	public static BaseMessage3 parse( ByteBuffer data ) {
		if ( instance == null ) {
			byte type = BaseMessage3.peekType(data);
			throw new UnknownMessageTypeException(type);
		}
		return instance.parseMessage( data );
	}

	protected BaseMessage3 parseMessage( ByteBuffer data ) {
		byte type = BaseMessage3.peekType(data);
		switch ( type ) {
		default:
			throw new UnknownMessageTypeException(type);
		}	
	}

}
