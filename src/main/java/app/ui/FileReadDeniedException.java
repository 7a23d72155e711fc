/*
 * File exception of kind FILEREADDENIED, which BackupException maps to ERR_ACCESS with the side's
 * display name.
 */
package app.ui;

public class FileReadDeniedException extends FileException {
	public FileReadDeniedException(Exception cause, Path p, StorageType side, String message) {
		super(cause, p, side, message);
	}

	@Override
	public ErrorKind getKind() {
		return ErrorKind.FILEREADDENIED;
	}
}
