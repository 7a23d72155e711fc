/*
 * Walks, in order, the array snapshot that ObserverList.iterator() passes in, so later adds or
 * removes on the list do not affect it; removal through the iterator is refused.
 */
package app.ui;

import java.util.Iterator;

/**
 * Enumeration for the ObserverList. 
 *
 * @see ObserverList
 * @see ArrayUtil
 */
class ObserverListIterator implements Iterator {
	
	final ObserverList owner;
	final Object[] items;
	int pos;
	
	ObserverListIterator(ObserverList owner, Object[] tocopy) {
		this.owner = owner;
		items = tocopy;
		pos = 0;
	}

	@Override
	public boolean hasNext() {
		return pos < items.length;
	}

	@Override
	public Object next() {
		return items[pos++];
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
