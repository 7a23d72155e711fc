/*
 * Sync exception for store errors; its GENERICDB kind makes BackupException show the
 * database-specific message.
 */
package app.ui;

public class DatabaseException extends SyncException3 {
	public DatabaseException(Exception cause, Path p, StorageType side, String message) {
		super(cause, p, side, message);
	}

	@Override
	public ErrorKind getKind() {
		return ErrorKind.GENERICDB;
	}
}
