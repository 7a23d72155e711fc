/*
 * Byte sink taking a boolean flag, delivered by FlagPayload.process.
 */
package app.ui;

public interface EnabledHandler extends ByteSink {
	public abstract void setEnabled(boolean flag);
}
