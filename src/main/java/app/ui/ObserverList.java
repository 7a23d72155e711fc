package app.ui;

import java.util.Iterator;

/**
 * This class provides a list of observers or listeners which can be used for 
 * notification.
 * 
 * <p>All methods in this class except <code>iterator()</code> are
 * synchronized to ensure consistency. This class uses an <tt>Object[]</tt> 
 * and <code>ArrayUtil</code> to manage and resize the list.</p>
 *
 * @param <L> The type of the elements of this list.
 * 
 * @see ArrayUtil
 */
public class ObserverList<L> implements Iterable<L> {
	
	/**
	 * Copy-on-write: the array is always replaced, never modified in place. The volatile field
	 * lets iterator read it without locking.
	 */
	private volatile Object[] elements;

	private static final Object[] EMPTY_ARRAY = new Object[0];

	public ObserverList() {
		elements = EMPTY_ARRAY;
	}
	
	/**
	 * Adds a listener to this list.
	 * 
	 * @param listener [In] the listener. May not be <tt>null</tt>.
	 */
	public synchronized void add(L listener) {
		if (listener == null) 
			throw new IllegalArgumentException();
		
		int len = elements.length;
		
		// A fresh array of len + 1 is passed, so readers holding the old array are not affected.
		elements = ArrayUtil.append(elements, listener, new Object[len + 1]);
		
		assert elements.length == len || elements[len] == listener;
	}

	/**
	 * Removes the first occurrence of a listener from this list.
	 * 
	 * @param listener [In] the listener. May not be <tt>null</tt>.
	 */
	public synchronized void remove(L listener) {
		if (listener == null) 
			throw new IllegalArgumentException();
		
		int len = elements.length;
		
		for (int i = 0; i < len; i++) {
			
			// Matches by identity, not equals.
			if (listener == elements[i]) {
				if(len == 1) {
					// The shared empty array is reused instead of allocating a zero-length one.
					elements = EMPTY_ARRAY;
				} else {
					elements = ArrayUtil.removeAt(elements, i, new Object[elements.length - 1]);
				}
				return;
			}
		}
	}

	@Override
	public Iterator<L> iterator() {
		
		// iterates over a snapshot of the current array, so later
		// modifications of the list do not affect the iteration
		Object[] listeners = elements;
		// Removal during iteration is not supported; callers should use remove on the list itself.
		return new ObserverListIterator(this, listeners);
	}
}
