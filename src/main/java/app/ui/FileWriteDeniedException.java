/*
 * File exception of kind FILEWRITEDENIED, which BackupException maps to ERR_ACCESS with the side's
 * display name.
 */
package app.ui;

public class FileWriteDeniedException extends FileException {
	public FileWriteDeniedException(Exception cause, Path p, StorageType side, String message) {
		super(cause, p, side, message);
	}

	@Override
	public ErrorKind getKind() {
		return ErrorKind.FILEWRITEDENIED;
	}
}
