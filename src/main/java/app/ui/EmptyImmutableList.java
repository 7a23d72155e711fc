/*
 * The single empty ImmutableList, shared through EMPTY2. Every query answers as for a list of size
 * 0: contains is false, both index lookups give -1, containsAll holds only for an empty
 * collection, and equals holds for any empty List. Index-taking methods check their argument
 * against size 0 with Guava's Preconditions, so get always throws IndexOutOfBoundsException, while
 * sublists and iterators are allowed only at position 0. The raw List methods at the end forward
 * to the ImmutableList hooks.
 */
package app.ui;

import com.google.common.collect.UnmodifiableIterator;
import com.google.common.collect.UnmodifiableListIterator;
import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.annotation.Nullable;

final class EmptyImmutableList extends ImmutableList<Object> {
    static final EmptyImmutableList EMPTY2 = new EmptyImmutableList();

    /**
     * Private, so EMPTY2 is the only instance.
     */
    private EmptyImmutableList() {
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    boolean isPartialView() {
        return false;
    }

    @Override
    public boolean contains(@Nullable Object object) {
        return false;
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        // Every list contains all of an empty collection, so only that case is true.
        return collection.isEmpty();
    }

    @Override
    public UnmodifiableIterator<Object> elementIterator() {
        return listIteratorFromStart();
    }

    @Override
    public Object[] toArray() {
        return ArrayUtils.EMPTY_ARRAY;
    }

    @Override
    public <T> T[] toArray(T[] tArr) {
        if (tArr.length > 0) {
            // Per the List.toArray contract, the slot after the last element, here the first, is
            // set to null when the array has room.
            tArr[0] = null;
        }
        return tArr;
    }

    @Override
    public Object get(int i) {
        Preconditions.checkElementIndex(i, 0);
        // checkElementIndex throws for every index when size is 0, so this line is never reached.
        throw new AssertionError("unreachable");
    }

    @Override
    public int indexOf(@Nullable Object object) {
        return -1;
    }

    @Override
    public int lastIndexOf(@Nullable Object object) {
        return -1;
    }

    @Override
    public ImmutableList<Object> createSubList(int fromIndex, int toIndex) {
        // Only fromIndex and toIndex both 0 pass, and the empty list is its own sublist.
        Preconditions.checkPositionIndexes(fromIndex, toIndex, 0);
        return this;
    }

    @Override
    public UnmodifiableListIterator<Object> listIteratorFromStart() {
        return ArrayIterators.EMPTY_LIST_ITERATOR;
    }

    @Override
    public UnmodifiableListIterator<Object> listIteratorAt(int start) {
        Preconditions.checkPositionIndex(start, 0);
        return ArrayIterators.EMPTY_LIST_ITERATOR;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (object instanceof List) {
            return ((List) object).isEmpty();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // 1 is the hash that List.hashCode defines for an empty list, so this agrees with other
        // empty lists.
        return 1;
    }

    @Override
    public String toString() {
        return "[]";
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        return createSubList(fromIndex, toIndex);
    }

    @Override
    public ListIterator listIterator(int i) {
        return listIteratorAt(i);
    }

    @Override
    public ListIterator listIterator() {
        return listIteratorFromStart();
    }

    @Override
    public Iterator iterator() {
        return elementIterator();
    }
}
