/*
 * Byte sink that can also be told to flush.
 */
package app.ui;

public interface CompleteHandler extends ByteSink {
	public abstract void flush();
}
