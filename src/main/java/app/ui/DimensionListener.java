/*
 * Byte sink that is also given a size as two ints.
 */
package app.ui;

public interface DimensionListener extends ByteSink {
	void setSize(int x, int y);
}
