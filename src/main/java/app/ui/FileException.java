/*
 * Base for file-level sync exceptions; it keeps the superclass state and reports GENERICFILE
 * unless a subclass overrides getKind.
 */
package app.ui;

public class FileException extends SyncException3 {
	public FileException(Exception cause, Path p, StorageType side, String message) {
		super(cause, p, side, message);
	}

	@Override
	public ErrorKind getKind() {
		return ErrorKind.GENERICFILE;
	}
}
