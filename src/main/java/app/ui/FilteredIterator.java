package app.ui;

import java.util.Iterator;

/**
 * Filters out all keys that are contained in the owner's failed keys.
 */
class FilteredIterator extends FilteringIterator {
	
	final ClearanceMap owner;
	
	/**
	 * Creates a new iterator.
	 * @param owner the map holding the failed keys
	 * @param decorated iterator to filter
	 */
	FilteredIterator(ClearanceMap owner, Iterator decorated) {
		super(decorated);
		this.owner = owner;
	}

	/**
	 * Checks whether a key is not contained in the failed keys.
	 * @param key the key to serve
	 * @return whether to serve the key
	 */
	protected boolean isNotIgnored(ElementKey key) {
		
		// Reads the owner's failed keys on each call, so keys added during iteration are filtered
		// from then on.
		return !owner.failedKeys.contains(key);
	
	}

	@Override
	protected boolean accept(Object o) {
		
		// Every element of the decorated iterator must be an ElementKey, or this cast throws.
		return isNotIgnored((ElementKey) o);
	
	}

}
