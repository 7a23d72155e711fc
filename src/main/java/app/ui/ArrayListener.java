/*
 * Byte sink that also receives a complete array of Action3 elements.
 */
package app.ui;

public interface ArrayListener extends ByteSink {
	void onArray(Action3[] elements);
}
