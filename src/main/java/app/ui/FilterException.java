/*
 * Checked exception raised when filter data fails validation, optionally with a message.
 */
package app.ui;

public class FilterException extends Exception {
	public FilterException() {
	}
	public FilterException(String string) {
		super(string);
	}
}
