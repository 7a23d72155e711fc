/*
 * Receives a label text and reports enabled, visible and selected state.
 */
package app.ui;

public interface StatusListener2 {

	public void setLabel(String label);

	public boolean isEnabled();

	public boolean isVisible();

	public boolean isSelected();
}
