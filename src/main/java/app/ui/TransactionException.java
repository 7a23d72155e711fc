package app.ui;

/**
 * A transaction on the storage side failed for a reason other than missing rights.
 */
public class TransactionException extends FileException {
	public TransactionException(Exception cause, Path p, StorageType side, String message) {
		super(cause, p, side, message);
	}
}
