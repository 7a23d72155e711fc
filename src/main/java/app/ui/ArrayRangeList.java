/*
 * Presents a window of a shared Object array as an immutable list: offset is the array slot of
 * element 0 and size is the element count, so get(i) reads array[offset + i]. Sublists and list
 * iterators reuse the same array with shifted bounds, while both toArray forms copy the window
 * out.
 */
package app.ui;

import com.google.common.collect.UnmodifiableListIterator;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.ListIterator;

import javax.annotation.Nullable;

class ArrayRangeList<E> extends ImmutableList<E> {

	/**
	 * No constructor copies the array, so every sublist made from this list reads the same backing
	 * slots.
	 */
	private final transient int offset;
	private final transient int size;
	private final transient Object[] array;
	
	ArrayRangeList(Object[] array, int offset, int size) 
	{
		this.offset = offset;
		this.size = size;
		this.array = array;
	}
	
	ArrayRangeList(Object[] array){
		this(array,0,array.length);
	}

	
	

	@Override
	public int size() {
		return size;
	}

	
	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	boolean isPartialView() {
		// The view is partial when it skips a leading slot or stops short; e.g. offset 2 and size
		// 3 over six slots gives true.
		return offset != 0 || size != array.length;
	}

	@Override
	public Object[] toArray() {
		final Object[] newArray;
		newArray = new Object[size()];
		System.arraycopy(array, offset, newArray, 0, size);
		return newArray;
	}

	
	@Override
	public <T> T[] toArray(T[] other) {
		if (other.length < size) {
			other = ArrayUtils.newArray(other, size);
		} else if (other.length > size) {
			// Per the List.toArray contract, when the caller's array is longer, the slot just
			// after the copied elements is set to null.
			other[size] = null; // null-terminate
		}
		System.arraycopy(array, offset, other, 0, size);
		return other;
	}

	@SuppressWarnings("unchecked")
	@Override
	public E get(int index) {
		Preconditions.checkElementIndex(index, size);
		return (E) array[index + offset];
	}

	
	@Override
	ImmutableList<E> createSubList(int fromIndex, int toIndex) {
		// Offsets compose: fromIndex 1 and toIndex 3 on a list at offset 2 give a view at offset 3
		// with size 2.
		return new ArrayRangeList<E>(array, offset + fromIndex, toIndex
				- fromIndex);
	}

	
	@Override
	public UnmodifiableListIterator<E> listIteratorAt(int index) {
		return (UnmodifiableListIterator<E>) ArrayIterators.arraySlice(array, offset, size, index);
	}

	@Override
	public boolean equals( @Nullable Object object) {
		if (object == this) {
			return true;
		}
		if (!(object instanceof List)) {
			return false;
		}
		List<?> that = (List<?>) object;
		if (this.size() != that.size()) {
			return false;
		}
		int i = offset;
		// Another ArrayRangeList is walked through its own backing array and window instead of its
		// iterator; any other List is iterated.
		if (object instanceof ArrayRangeList) {
			ArrayRangeList<?> other = (ArrayRangeList<?>) object;
			for (int j = other.offset; j < other.offset + other.size; j++) {
				if (!array[i++].equals(other.array[j])) {
					return false;
				}
			}
		} else {
			for (Object element : that) {
				if (!array[i++].equals(element)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(size() * 8)
				.append('[').append(array[offset]);
		for (int i = offset + 1; i < offset + size; i++) {
			sb.append(", ").append(array[i]);
		}
		return sb.append(']').toString();
	}
	
	@Override
	public ListIterator listIterator(int index) {
		return listIteratorAt(index);
	}
}
