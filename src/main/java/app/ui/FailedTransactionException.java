/*
 * Service exception that carries the VersionedFile whose transaction failed.
 */
package app.ui;

public class FailedTransactionException extends ServiceException {
	VersionedFile item;

	public FailedTransactionException(VersionedFile item) {
		this.item = item;
	}
}
