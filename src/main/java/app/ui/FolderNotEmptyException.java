/*
 * Item exception of kind FOLDERISNOTEMPTY with no cause; BackupException names its path and its
 * side.
 */
package app.ui;

public class FolderNotEmptyException extends FileItemException2 {
	public FolderNotEmptyException(Path p, StorageType side, String message) {
		super(null, p, side, message);
	}

	@Override
	public ErrorKind getKind() {
		return ErrorKind.FOLDERISNOTEMPTY;
	}
}
