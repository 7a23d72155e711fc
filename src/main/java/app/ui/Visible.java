/*
 * Single query for whether something is currently visible.
 */
package app.ui;

public interface Visible {
	boolean isVisible();
}
