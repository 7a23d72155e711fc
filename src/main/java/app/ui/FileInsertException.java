package app.ui;

/**
 * Local files could not be inserted at a target; the message names the path that was refused.
 */
public class FileInsertException extends Exception {

	private static final long serialVersionUID = 1L;

	public FileInsertException(String message) {
		super(message);
	}
}
