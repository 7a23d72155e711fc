/*
 * Item exception of kind GENERICFILESUPPORTREQUIRED, which BackupException still reports with the
 * generic message and code.
 */
package app.ui;

public class FileSupportRequiredException extends FileItemException2 {
	public FileSupportRequiredException(Exception cause, Path p, StorageType side, String message) {
		super(cause, p, side, message);
	}

	@Override
	public ErrorKind getKind() {
		return ErrorKind.GENERICFILESUPPORTREQUIRED;
	}
}
