/*
 * Deferred work whose run may fail with a UserException.
 */
package app.ui;

public interface ResultHandler2 {
	void run() throws UserException;
}
