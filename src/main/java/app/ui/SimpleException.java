package app.ui;

/**
 * A configuration error with no cause, such as no server address known. A connection failing for
 * it is retried after a short delay.
 */
public class SimpleException extends Exception {

	public SimpleException(String message) {
		super(message);
	}
}
