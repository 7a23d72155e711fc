/*
 * Byte sink notified through a parameterless ping callback.
 */
package app.ui;

public interface PingHandler extends ByteSink {
	public abstract void onPing();
}
