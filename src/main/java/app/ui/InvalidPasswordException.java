/*
 * Exception for a rejected password, built from a key or read from a buffer, that reports
 * localized messages. getMessage goes through getLocalizedMessage, and copyWithCause goes through
 * asSelf.
 */
package app.ui;

import java.nio.ByteBuffer;

public class InvalidPasswordException extends ElementException {

	public InvalidPasswordException(KeyPair key) {
		super(key);
	}

	public InvalidPasswordException(ByteBuffer src) {
		super(src);
	}

	@Override
	public String getDisplayMessage() {
		return Messages.getString("Error.InvalidPasswordException");
	}

	public InvalidPasswordException asSelf() {
		// This calls super explicitly, because the override below calls asSelf and calling it here
		// would recurse. The cast assumes the parent's copy keeps this runtime class.
		return (InvalidPasswordException) super.copyWithCause();
	}

	@Override
	public short getType() {
		return 1842;
	}

	@Override
	public String getMessage() {
		return getLocalizedMessage();
	}

	@Override
	public String getLocalizedMessage() {
			return Messages.getString("Error.Logor.5");
	}

    @Override
    public SerializableException copyWithCause() {
        return asSelf();
    }

}
