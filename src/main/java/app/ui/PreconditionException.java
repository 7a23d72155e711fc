/*
 * Sync exception of kind PRECONDITON, built either from an expected and a found entry, which are
 * both written into the message, or from a cause.
 */
package app.ui;

public class PreconditionException extends SyncException3 {
	/**
	 * True only when the constructor that takes a cause was used.
	 */
	boolean fromCause;

	public PreconditionException(Path p, StorageType side, EntryInfo expected, EntryInfo found) {
		super(null, p, side, expected + " expected, but found " + found);
		this.fromCause = false;
	}

	public PreconditionException(Exception cause, Path p, StorageType side) {
		super(cause, p, side, "Suplier not sane");
		this.fromCause = true;
	}

	@Override
	public ErrorKind getKind() {
		return ErrorKind.PRECONDITON;
	}
}
