/*
 * Sync exception of kind SUPLIERISINSANE with no cause; BackupException names the side in its
 * message.
 */
package app.ui;

public class InsaneSupplierException extends SyncException3 {
	public InsaneSupplierException(Path p, StorageType side, String message) {
		super(null, p, side, message);
	}

	@Override
	public ErrorKind getKind() {
		return ErrorKind.SUPLIERISINSANE;
	}
}
