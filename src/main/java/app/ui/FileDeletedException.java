/*
 * File exception of kind FILEDELETED, which BackupException still reports with the generic message
 * and code.
 */
package app.ui;

public class FileDeletedException extends FileException {
	public FileDeletedException(Exception cause, Path p, StorageType side, String message) {
		super(cause, p, side, message);
	}

	@Override
	public ErrorKind getKind() {
		return ErrorKind.FILEDELETED;
	}
}
