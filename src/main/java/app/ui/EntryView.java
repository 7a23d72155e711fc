/*
 * Read-only List snapshot of a ChildList's entries, optionally filtered by deletion flag, type
 * bytes and processor and capped at a maximum count. At construction it records the store's
 * modification count; size, get, indexOf, iterators and the other read paths throw
 * ConcurrentModificationException once the store has changed. A subList shares the same array and
 * addresses it through fromIndex and size, so every read adds fromIndex to the view-relative
 * index. Every mutator throws UnsupportedOperationException.
 */
package app.ui;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A read-only {@link List} view of the entries of a {@link ChildList}.
 */
public class EntryView implements List<ElementKey> {

    /**
     * Backing array, shared with every subList created from this view.
     */
    final FlaggedKey[] array;
    /**
     * Store modification count when this view was created; checkModCount compares it with the
     * store's current count.
     */
    private final int modCount;
    /**
     * Offset of this view's first entry within array; zero except in sublists.
     */
    final int fromIndex;
    private final ChildList store;
    /**
     * Number of entries visible through this view. Both constructors overwrite the -1.
     */
    transient int size = -1;

    /**
     * Constructs an EntryView instance.
     *
     * @param chunk          the underlying ChildList
     * @param max            the maximum number of entries to return
     * @param processor      the ElementProcessor to use for collecting the entries
     * @param includeDeleted whether to collect deleted entries
     * @param typesFilter    the filter to use for collecting the entries
     */
    public EntryView(ChildList chunk, int max, ElementProcessor processor, boolean includeDeleted, byte... typesFilter) {

        this.store = chunk;
        this.modCount = chunk.getModCount();
        FlaggedKey[] contents;
        // Fast path with no filtering: the whole copy is used. size is capped by max, but the
        // array is not truncated; with 10 entries and max 3, size is 3 while array has length 10.
        if (includeDeleted && (typesFilter == null || typesFilter.length == 0) && processor == null) {
            contents = chunk.getChildrenCopy();
            size = Math.min(max, contents.length);
        } else {
            FlaggedKey[] rawContents = chunk.getChildrenCopy();
            List<ElementKey> list = new ArrayList<>(Math.min(max, rawContents.length));
            size = 0;
            for (FlaggedKey e : rawContents) {
                // Null slots bypass every filter and are kept whenever the cap allows.
                if (e == null) {
                    if (size < max) {
                        list.add(e);
                        ++size;
                    }
                } else if ((includeDeleted || !e.isDeleted()) && ((typesFilter == null) || (typesFilter.length == 0) || ArrayUtil.contains(typesFilter, e.getElementType())) &&
                        (processor == null || processor.accepts(e))) {
                    // Once max entries are collected, later matches are skipped, though the loop
                    // still runs to the end.
                    if (size < max) {
                        list.add(e);
                        ++size;
                    }
                }
            }
            contents = list.toArray(new FlaggedKey[size]);
        }
        this.array = contents;
        fromIndex = 0;
    }

    /**
     * Sublist constructor. It reads the store's current modification count rather than the
     * parent's.
     */
    private EntryView(ChildList chunk, FlaggedKey[] contents, int fromIndex, int toIndex) {

        this.store = chunk;
        this.array = contents;
        this.modCount = chunk.getModCount();
        this.fromIndex = fromIndex;
        this.size = toIndex - fromIndex;
    }

    void checkModCount() {

        if (modCount != store.getModCount()) {
            throw new ConcurrentModificationException();
        }
    }

    public boolean appendEntry(ElementKey e) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(Collection<? extends ElementKey> c) {
        throw new UnsupportedOperationException();
    }

    public void insertEntry(int index, ElementKey element) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(int index, Collection<? extends ElementKey> c) {
        throw new UnsupportedOperationException();
    }

    public ElementKey setEntry(int index, ElementKey element) {
        throw new UnsupportedOperationException();
    }

    public boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    public ElementKey removeEntryAt(int index) {
        throw new UnsupportedOperationException();
    }

    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    public int size() {
        checkModCount();
        return size;
    }

    /**
     * Copies only this view's entries, the size entries starting at fromIndex.
     */
    public Object[] toArray() {
        // Unlike the read methods, neither toArray checks the modification count.
        Object[] obja = new Object[size];
        System.arraycopy(array, fromIndex, obja, 0, size);
        return obja;
    }

    @SuppressWarnings("unchecked")
    public <T> T[] toArray(T[] o) {

        T[] ts;
        // Reuses the caller's array when it is large enough; otherwise creates one of the same
        // runtime component type. A slot after the copied entries is set to null, so with o.length
        // 5 and size 3, o[3] becomes null.
        if (o.length >= size) {
            ts = o;
        } else {
            ts = (T[]) Array.newInstance(o.getClass().getComponentType(), size);
        }
        System.arraycopy(array, fromIndex, ts, 0, size);
        if (o.length > size) {
            o[size] = null;
        }
        return ts;
    }

    public void clear() {
        throw new UnsupportedOperationException();
    }

    public boolean contains(Object o) {
        return (indexOf(o) >= 0);
    }

    public boolean containsAll(Collection<?> c) {
        for (Object match : c) {
            if (!contains(match)) {
                return false;
            }
        }
        return true;
    }

    public ElementKey getEntry(int index) {

        checkModCount();
        // Index is checked against this view's size.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException();
        }
        return array[fromIndex + index];
    }

    public int indexOf(Object o) {

        checkModCount();
        // Linear scan; the returned position is relative to this view, not to array.
        for (int p = 0; p < size; p++) {
            Object a = array[fromIndex + p];
            if (o == null) {
                if (a == null) {
                    return p;
                }
            } else if (o.equals(a)) {
                return p;
            }
        }
        return -1;
    }

    public int lastIndexOf(Object o) {

        checkModCount();
        // Scans backwards, so among duplicates the last position is returned.
        for (int p = size - 1; p >= 0; --p) {
            Object a = array[fromIndex + p];
            if (o == null) {
                if (a == null) {
                    return p;
                }
            } else if (o.equals(a)) {
                return p;
            }
        }
        return -1;
    }

    public boolean isEmpty() {
        checkModCount();
        return size == 0;
    }

    public Iterator<ElementKey> iterator() {
        return new EntryViewIterator(this, 0);
    }

    public ListIterator<ElementKey> listIterator() {
        return new EntryViewIterator(this, 0);
    }

    public ListIterator<ElementKey> listIterator(int index) {
        return new EntryViewIterator(this, index);
    }

    public List<ElementKey> subList(int fromIndex, int toIndex) {

        // toIndex is exclusive and may equal size, which yields an empty sublist.
        if (fromIndex >= 0 && toIndex <= size && fromIndex <= toIndex) {
            // Given indexes are relative to this view and are offset by its own fromIndex.
            return new EntryView(store, array, this.fromIndex + fromIndex, this.fromIndex + toIndex);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public int hashCode() {
        // Hashes only this view's range.
        return Arrays.hashCode(Arrays.copyOfRange(array, fromIndex, fromIndex + size));
    }

    public boolean equals(Object o) {

        // Non-List arguments are not equal to this view.
        if (!(o instanceof List<?>)) {
            return false;
        }
        List<?> b = (List<?>) o;
        // A null entry matches only a null element; non-null entries compare with their own
        // equals.
        if (size() == b.size()) {
            for (int p = 0; p < size(); p++) {
                ElementKey a = getEntry(p);
                Object c = b.get(p);
                if (a == null && c != null) {
                    return false;
                }
                if (a != null && !a.equals(c)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * The standard List mutators route to the named variants, which all throw.
     */
    public ElementKey remove(int index) {
        return removeEntryAt(index);
    }

    public void add(int index, ElementKey element) {
        insertEntry(index, element);
    }

    public ElementKey set(int index, ElementKey element) {
        return setEntry(index, element);
    }

    public ElementKey get(int index) {
        return getEntry(index);
    }

    public boolean add(ElementKey e) {
        return appendEntry(e);
    }

}
