package app.ui;

/**
 * Receives the page of a written range request: the key range to continue from, its position and the page's elements.
 */
public interface RangeWriteListener extends ByteSink {
	void onRangeWrite(KeyRange next, int nextPos, KeyedElements[] elements);
}
