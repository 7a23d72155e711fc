/*
 * Search error of type 2406 for a query with bad syntax. Its custom data is a version byte
 * followed by a message key string. Both messages are built from that key.
 */
package app.ui;

import java.nio.ByteBuffer;

public class WrongQuerySyntaxError extends SerializableException {
	
	@Override
	protected void skipCustomData(ByteBuffer buffer, int bytesRemaining) {
		// Version 1 means exactly one string follows, which is read and discarded. Any other
		// version goes to the superclass with the remaining count reduced by the version byte
		// already consumed.
		byte version = buffer.get();
		if (version == 1)
			BufferCodec.readString(buffer);
		else
			super.skipCustomData(buffer, bytesRemaining - 1);
	}
	
	@Override
	protected void writeCustomData(ByteBuffer buffer) {
		// Writes version 1 so that skipCustomData takes its string-reading branch.
		buffer.put((byte) 1);
		BufferCodec.putString("Error.SearchTask.WrongQuerySyntax", buffer);
	}

	@Override
	public short getType() {
		return 2406;
	}
	
	@Override
	public String getMessage() {
		// getMessage translates for the default locale, while getLocalizedMessage uses
		// Messages.getString. Both pass the superclass message as the extra argument.
		return Messages.translate("Error.SearchTask.WrongQuerySyntax", LocaleConstants.DEFAULT, super.getMessage());
	}
	
	@Override
	public String getLocalizedMessage() {
		return Messages.getString("Error.SearchTask.WrongQuerySyntax", super.getMessage());
	}
}
