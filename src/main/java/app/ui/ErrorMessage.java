/*
 * Serializable exception with plain message constructors, identified by type code 2405.
 */
package app.ui;

public class ErrorMessage extends SerializableException {

	public ErrorMessage() {
		super();
	}

	public ErrorMessage(String message) {
		super(message);
	}

	public ErrorMessage(String message, Throwable cause) {
		super(message, cause);
	}

	@Override
	public short getType() {
		return 2405;
	}
}
