/*
 * Byte sink that also receives a batch of Action3 elements.
 */
package app.ui;

public interface BatchListener2 extends ByteSink {
	void onBatch(Action3[] elements);
}
