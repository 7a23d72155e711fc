/*
 * Byte sink that accepts an Action3 array through send.
 */
package app.ui;

public interface BatchSink extends ByteSink {

	void send(Action3[] act);
}
