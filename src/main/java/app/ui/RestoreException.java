package app.ui;

/**
 * An element could not be restored from the recycle bin.
 */
public class RestoreException extends ElementException {

	public RestoreException(String message) {
		super(message);
	}
}
