package app.ui;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Utility to filter iteration content.
 */
public abstract class FilteringIterator<E> implements Iterator<E> {

	private E next;
	private Iterator<E> original;
	private boolean started;

	public FilteringIterator(Iterator<E> original) {
		this.original = original;
	}

	/**
	 * Advances to  next element in the iteration which is accepted by the filter.
	 *
	 * @return null if no element is accepted.
	 */
	private E advance() {
		// Returns the first accepted element or null; since null ends iteration, accepted elements
		// must not be null.
		@SuppressWarnings("unchecked")
		E result = null;
		while (original.hasNext()) {
			result = original.next();
			assert (result != null);
			if (accept(result)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Filter implementation, determines if given element is accepted by the filter
	 * implementation.
	 */
	abstract protected boolean accept(E element);

	@Override
	public final boolean hasNext() {
		if (!started) {
			started = true;
			next = advance();
		}
		return next != null;
	}

	@Override
	public final E next() {
		try {
			if (! hasNext()) {
				throw new NoSuchElementException();
			}
			// The finally block advances after the value is taken, so the filter runs for one
			// element ahead.
			E result = next;
			return result;
		} finally {
			next = advance();
		}
	}

	@Override
	public final void remove() {
		// Removal always fails.
		throw new RuntimeException("Remove not supported");
	}
}
