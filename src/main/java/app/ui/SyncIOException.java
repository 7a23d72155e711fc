/*
 * A checked exception for IO failures that SyncExecutor retries rather than reports.
 */
package app.ui;

public class SyncIOException extends Exception {

	public SyncIOException() {
	}

	public SyncIOException(Exception xception) {
		super(xception);
	}
}
