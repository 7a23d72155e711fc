/*
 * Serializable exception with wire type 1821, built from nothing, a buffer or a cause string. Both
 * message getters look up the no-valid-email text with the base message as its argument;
 * getMessage pins the default locale.
 */
package app.ui;

import java.nio.ByteBuffer;

public class InvalidEmailException extends SerializableException {
	
    public InvalidEmailException() {
		super();
	}
	
	public InvalidEmailException(ByteBuffer buf) {
		super(buf);
	}
	
	@Override
	public short getType() {
		return 1821;
	}
    
	public InvalidEmailException(String cause) {
		super(cause);
	}
	
	@Override
	public String getLocalizedMessage() {
		return Messages.getString("Error.ShareDialog.NoValidEmail", super.getMessage());
	}

	@Override
	public String getMessage() {
		return Messages.translate("Error.ShareDialog.NoValidEmail", LocaleConstants.DEFAULT, new Object[]{super.getMessage()});
	}

}
