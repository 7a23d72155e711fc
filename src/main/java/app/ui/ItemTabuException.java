/*
 * Item exception of kind ITEMISTABU; BackupException puts both its path and its side into the
 * message.
 */
package app.ui;

public class ItemTabuException extends FileItemException2 {
	public ItemTabuException(Exception cause, Path p, StorageType side, String message) {
		super(cause, p, side, message);
	}

	@Override
	public ErrorKind getKind() {
		return ErrorKind.ITEMISTABU;
	}
}
