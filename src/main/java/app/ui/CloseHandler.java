/*
 * Byte sink that additionally accepts a close call.
 */
package app.ui;

public interface CloseHandler extends ByteSink {
	public abstract void close();
}
