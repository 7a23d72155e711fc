/*
 * File exception of kind FILESPACE, which BackupException maps to ERR_QUOTAFULL.
 */
package app.ui;

public class QuotaFullException extends FileException {
	public QuotaFullException(Exception cause, Path p, StorageType side, String message) {
		super(cause, p, side, message);
	}

	@Override
	public ErrorKind getKind() {
		return ErrorKind.FILESPACE;
	}
}
