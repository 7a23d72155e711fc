package app.ui;

/**
 * Thrown when a message type cannot be parsed.
 */
public class UnknownMessageTypeException extends RuntimeException {

	private byte type;

	public UnknownMessageTypeException( byte type ) {
		super( "unknown message type: " + type );
		this.type = type;
	}
}
