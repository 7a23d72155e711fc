/*
 * Byte sink given a boolean selection, delivered by SelectedPayload.
 */
package app.ui;

public interface SelectedHandler extends ByteSink {
	public abstract void setSelected(boolean val);
}
