/*
 * Read-only list view over two immutable sources: collection operations go to the elements
 * collection returned by delegate, while positional reads, index searches, arrays, iterators,
 * equals and hashCode go to the backing list. Because equals and hashCode come from the backing
 * list, the view compares as a list with other lists.
 */
package app.ui;

import com.google.common.collect.UnmodifiableListIterator;
import java.util.ListIterator;

class ReadOnlyList<E> extends DelegatingCollection<E> {
	private final ImmutableCollection<E> elements;
	private final ImmutableList<? extends E> backing;
	
	ReadOnlyList(ImmutableCollection<E> elements, ImmutableList<? extends E> backing) {
		this.elements = elements;
		this.backing = backing;
	}

	/**
	 * Wraps the array in a backing list through ImmutableList.fromArray.
	 */
	ReadOnlyList(ImmutableCollection<E> elements, Object[] internalArray) {
		this(elements, ImmutableList.fromArray(internalArray));
	}

	@Override
	ImmutableCollection<E> delegate() {
		return elements;
	}

	@Override
	public UnmodifiableListIterator<E> listIteratorAt(int index) {
		// The cast relies on the backing list returning an UnmodifiableListIterator.
		return (UnmodifiableListIterator<E>) backing.listIteratorAt(index);
	}
	
	@Override
	public Object[] toArray() {
		return backing.toArray();
	}

	@Override
	public <T> T[] toArray(T[] other) {
		return backing.toArray(other);
	}

	@Override
	public int indexOf(Object object) {
		return backing.indexOf(object);
	}

	@Override
	public int lastIndexOf(Object object) {
		return backing.lastIndexOf(object);
	}

	@Override
	public boolean equals(Object object) {
		return backing.equals(object);
	}

	@Override
	public int hashCode() {
		return backing.hashCode();
	}

	@Override
	public E get(int index) {
		return backing.get(index);
	}

	@Override
	public ListIterator listIterator(int index) {
		return listIteratorAt(index);
	}
	
	
}
