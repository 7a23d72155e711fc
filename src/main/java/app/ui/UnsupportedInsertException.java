package app.ui;

/**
 * The target takes no inserted files; callers fall back to copying them by path.
 */
public class UnsupportedInsertException extends UnsupportedOperationException {

	private static final long serialVersionUID = 1L;

	public UnsupportedInsertException(String message) {
		super(message);
	}
}
