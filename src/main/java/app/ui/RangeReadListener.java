package app.ui;

/**
 * Receives the page of a range read: the key range to continue from, its position and the page's elements.
 */
public interface RangeReadListener extends ByteSink {
	void onRangeRead(KeyRange next, int nextPos, KeyedElements[] elements);
}
