/*
 * Base for builders that take elements one at a time through add; addAll drains an iterator into
 * add and returns the same builder for chaining.
 */
package app.ui;

import java.util.Iterator;

public abstract class CollectionBuilder<E> {
	
	static int newCapacity(int oldCapacity, int minCapacity) {
		if (minCapacity < 0) { // overflow
			throw new AssertionError("cannot store more than MAX_VALUE elements");
		}
		// Grows by half plus one, so 10 becomes 16; if that is still below minCapacity, for
		// example 40, the next power of two above minCapacity - 1 is used, here 64.
		int newCapacity = oldCapacity + ((oldCapacity >> 1) + 1);
		if (newCapacity < minCapacity) {
			newCapacity = Integer.highestOneBit(minCapacity - 1) << 1; 			
		}

		if (newCapacity < 0) {
			newCapacity = Integer.MAX_VALUE;
		}

		return newCapacity;
	}

	CollectionBuilder() {
	}
	
	public abstract CollectionBuilder<E> add(E elem);

    public CollectionBuilder<E> addAll(Iterator<? extends E> iterator) {
		while (iterator.hasNext()) {
			this.add(iterator.next());
		}
		return this;
	}
        
}
