/*
 * Byte sink with a no-argument reset callback; ResetMessage builds its reply there.
 */
package app.ui;

public interface StartHandler extends ByteSink {
	public abstract void resetState();
}
