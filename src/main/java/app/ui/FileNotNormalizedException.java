/*
 * Item exception of kind FILENOTNORMALIZED with no cause; BackupException puts its path into the
 * message.
 */
package app.ui;

public class FileNotNormalizedException extends FileItemException2 {
	public FileNotNormalizedException(Path p, StorageType side, String message) {
		super(null, p, side, message);
	}

	@Override
	public ErrorKind getKind() {
		return ErrorKind.FILENOTNORMALIZED;
	}
}
