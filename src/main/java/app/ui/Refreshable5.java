/*
 * Contract for anything that can be told to refresh itself.
 */
package app.ui;

public interface Refreshable5 {
	public void refresh();
}
