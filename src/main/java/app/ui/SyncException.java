package app.ui;

/**
 * The item is marked with a sync error and cannot be changed now.
 */
public class SyncException extends Exception {
	public SyncException() {
	}
}
