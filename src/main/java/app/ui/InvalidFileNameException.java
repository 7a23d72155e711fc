/*
 * Serializable exception for a bad file name, type code 2402, whose messages put the inner message
 * into a translated template.
 */
package app.ui;

import java.nio.ByteBuffer;

public class InvalidFileNameException extends SerializableException {

	public InvalidFileNameException(String message) {
		super(message);
	}

	public InvalidFileNameException(ByteBuffer in) {
		super(in);
	}

	public InvalidFileNameException() {
	}

	@Override
	public short getType() {
		return 2402;
	}

	@Override
	public String getMessage() {
		// getMessage passes the default locale constant, while getLocalizedMessage calls
		// Messages.getString without one.
		return Messages.translate("InvalidFileNameException.Message",  //$NON-NLS-1$
				LocaleConstants.DEFAULT,super.getMessage());
	}

    @Override
    public String getLocalizedMessage() {
        return Messages.getString("InvalidFileNameException.Message",  //$NON-NLS-1$
                super.getMessage());
    }
}
