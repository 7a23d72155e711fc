/*
 * Provides an immutable, random-access List. The factory methods choose a representation by
 * element count: a shared empty list for zero, a singleton for one, and an array-backed
 * ArrayRangeList for more. Every mutator shown throws UnsupportedOperationException, and iteration
 * goes through an index-based IndexedListView. Sub-lists of two or more elements are
 * ImmutableSubList views over this list. equals and hashCode follow the java.util.List contract,
 * so these lists equal any list with the same elements in the same order.
 */
package app.ui;

import com.google.common.collect.UnmodifiableIterator;
import com.google.common.collect.UnmodifiableListIterator;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterators;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import javax.annotation.Nullable;

public abstract class ImmutableList<E> extends ImmutableCollection<E> implements List<E>, RandomAccess {
    public static <E> ImmutableList<E> of() {
        // Returns a single shared empty instance; the unchecked cast works for any E because the
        // list holds no elements.
        return (ImmutableList<E>) EmptyImmutableList.EMPTY2;
    }

    public static <E> ImmutableList<E> of(E element) {
        return new SingletonImmutableList<>(element);
    }

    public static <E> ImmutableList<E> copyOf(Iterable<? extends E> elements) {
        Preconditions.checkNotNull(elements);
        // Collections take the copyOf(Collection) path, and other iterables are drained through
        // their iterator.
        return elements instanceof Collection ? copyOf((Collection<? extends E>) elements) : copyOf(elements.iterator());
    }

    public static <E> ImmutableList<E> copyOf(Collection<? extends E> elements) {
        if (elements instanceof ImmutableCollection) {
            ImmutableList<E> list = ((ImmutableCollection) elements).asList();
            // The list of an existing immutable collection is reused, except when it is a partial
            // view; a partial view is copied into a new array-based list.
            return list.isPartialView() ? fromCollection(list) : list;
        }
        return fromCollection(elements);
    }

    public static <E> ImmutableList<E> copyOf(Iterator<? extends E> elements) {
        // Looks at up to two elements to choose the shape. No elements gives the empty list and
        // exactly one gives the singleton; with three, for example, the builder gets the first
        // element and then the remaining two.
        if (!elements.hasNext()) {
            return of();
        }
        E first = elements.next();
        if (!elements.hasNext()) {
            return of(first);
        }
        return new ListBuilder<E>().add2(first).addAll2(elements).build();
    }

    static <E> ImmutableList<E> fromArray(Object[] elements) {
        // The length picks the representation; only arrays of two or more elements reach the null
        // check in constructArray.
        switch (elements.length) {
            case 0:
                return of();
            case 1:
                return new SingletonImmutableList<>((E) elements[0]);
            default:
                return constructArray(elements);
        }
    }

    private static <E> ImmutableList<E> fromCollection(Collection<? extends E> c) {
        return fromArray(c.toArray());
    }

    private static <E> ImmutableList<E> constructArray(Object... contents) {
        // Every element is checked together with its index; for example, the null in [a, null]
        // reaches requireNonNull with index 1.
        for (int i = 0; i < contents.length; i++) {
            ArrayUtils.requireNonNull(contents[i], i);
        }
        return new ArrayRangeList<>(contents);
    }

    ImmutableList() {
    }

    @Override
    public UnmodifiableIterator<E> elementIterator() {
        return listIteratorFromStart();
    }

    public UnmodifiableListIterator<E> listIteratorFromStart() {
        return listIteratorAt(0);
    }

    public UnmodifiableListIterator<E> listIteratorAt(int startFrom) {
        // The iterator reads through this list up to size(), starting at startFrom.
        return new IndexedListView(this, size(), startFrom);
    }

    @Override
    public int indexOf(@Nullable Object object) {
        // Null never matches here, and the method returns -1 without scanning.
        return object == null ? -1 : Iterators.indexOf(iterator(), Predicates.equalTo(object));
    }

    @Override
    public int lastIndexOf(@Nullable Object target) {
        // A null target starts i at -1, so the loop never runs and target.equals is never called.
        // Otherwise the scan runs backward; for example, [a, b, a] with target a returns 2.
        for (int i = target == null ? -1 : size() - 1; i >= 0; i--) {
            if (target.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean contains(@Nullable Object target) {
        // Goes through indexOf, so null always yields false.
        return indexOf(target) >= 0;
    }

    public ImmutableList<E> subListRange(int fromIndex, int toIndex) {
        // Throws IndexOutOfBoundsException unless 0 <= fromIndex <= toIndex <= size().
        Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
        // The length decides the result; for example, (2, 5) has length 3 and goes to
        // createSubList(2, 5).
        switch (toIndex - fromIndex) {
            case 0:
                return of();
            case 1:
                return of(get(fromIndex));
            default:
                return createSubList(fromIndex, toIndex);
        }
    }

    ImmutableList<E> createSubList(int fromIndex, int toIndex) {
        // ImmutableSubList takes a start offset and a length, not an end index: (2, 5) becomes
        // offset 2, length 3.
        return new ImmutableSubList(this, fromIndex, toIndex - fromIndex);
    }

    /**
     * These index-based mutators always throw, and they are final so no subclass can make the list
     * mutable through them.
     */
    @Override
    public final boolean addAll(int index, Collection<? extends E> newElements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final E set(int index, E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(int index, E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final E remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ImmutableList<E> asList() {
        // Already a list, so it returns itself, which lets copyOf(Collection) reuse immutable
        // lists as they are.
        return this;
    }

    @Override
    public boolean equals(Object object) {
        // Any List with the same size and equal elements in the same order is equal; the size
        // check skips walking lists that cannot match.
        return object == this || (object instanceof List && size() == ((List<?>) object).size()
                && Iterators.elementsEqual(iterator(), ((List<?>) object).iterator()));
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode uses the same formula as List.hashCode, so equal lists of other types
        // get the same hash.
        return java.util.Arrays.hashCode(toArray());
    }

    /**
     * The raw-typed List methods below delegate to the typed iterator, sub-list and list-iterator
     * methods.
     */
    @Override
    public Iterator iterator() {
        return elementIterator();
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        return subListRange(fromIndex, toIndex);
    }

    @Override
    public ListIterator listIterator(int index) {
        return listIteratorAt(index);
    }

    @Override
    public ListIterator listIterator() {
        return listIteratorFromStart();
    }
}
