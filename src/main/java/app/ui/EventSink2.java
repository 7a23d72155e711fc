/*
 * Callback given a ShellView result, allowed to fail with UserException.
 */
package app.ui;

public interface EventSink2 {
	void onResult(ShellView item) throws UserException;
}
