/*
 * Presents several collections as one Collection without copying them. addAll keeps a reference to
 * the given collection. Single adds go into a trailing ArrayList that is created whenever the last
 * entry is not that list. Removal is logical: values go into a removed set that contains and
 * CompositeIterator consult. count tracks the visible size. add, addAll and clear bump modCount,
 * which CompositeIterator checks in next.
 */
package app.ui;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CompositeCollection<T> implements Collection<T> {

    /**
     * The list that single adds append to. It is reused only while it is still the last entry in
     * collections.
     */
    private List<T> currentList;

    /**
     * Package-private so CompositeIterator can walk it. Its order is the iteration order.
     */
    List<Collection<? extends T>> collections = new ArrayList<Collection<? extends T>>();

    private int count = 0;

    /**
     * remove does not change this, so an open iterator keeps running after a removal and skips the
     * removed value.
     */
    int modCount = 0;

    /**
     * Stays null until the first remove. From then on addAll refuses new collections.
     */
    private Set<T> removed;

    public CompositeCollection() {
    }

    /**
     * If o was logically removed, re-adding it makes the hidden occurrences visible again instead
     * of storing a copy. Example: o sits in two collections and remove(o) lowered count by 2;
     * add(o) raises it by 2 and stores nothing new.
     */
    public boolean add(T o) {
        int removalCount = 0;
        if (removed != null && removed.remove(o)) {
            for (Collection<? extends T> c : collections) {
                if (c.contains(o)) {
                    removalCount++;
                }
            }
        }
        if (removalCount == 0) {
            ensureCurrentList().add(o);
            count++;
        } else {
            // the previously removed occurrences become visible again
            count += removalCount;
        }
        modCount++;
        return true;
    }

    private Collection<T> ensureCurrentList() {
        // A new list is started when another collection was added after currentList. Example:
        // add(a), addAll(X), add(b) gives [[a], X, [b]], which keeps insertion order.
        if (collections.isEmpty() || collections.get(collections.size() - 1) != currentList) {
            currentList = new ArrayList<T>();
            collections.add(currentList);
        }
        return (Collection<T>) currentList;
    }

    /**
     * Later changes to c show through iteration and contains, but count keeps the size c had when
     * it was added.
     */
    public boolean addAll(Collection<? extends T> c) {
        if (removed != null) {
            throw new UnsupportedOperationException();
        }
        collections.add(c);
        count += c.size();
        modCount++;
        return true;
    }

    final boolean isRemoved(T o) {
        return removed != null && removed.contains(o);
    }

    /**
     * Replaces the list rather than clearing it, and bumps modCount so open iterators fail on
     * their next call to next.
     */
    public void clear() {
        collections = new ArrayList<Collection<? extends T>>();
        removed = null;
        currentList = null;
        count = 0;
        modCount++;
    }

    public boolean contains(Object o) {

        if (removed != null && removed.contains(o)) {
            return false;
        }

        if (collections != null) {
            for (Collection<? extends T> c : collections) {
                if (c.contains(o)) {
                    return true;
                }
            }
            return false;
        }
        
        return false;
    }

    public boolean containsAll(Collection<?> collection) {
        for (Object o : collection) {
            if (!contains(o)) {
                return false;
            }
        }
        return true;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public Iterator<T> iterator() {
        return new CompositeIterator(this);
    }

    /**
     * Hides every occurrence of o. count drops by the number of collections that contain it. The
     * result is true only on the first removal of a value present somewhere; repeating it returns
     * false. A value absent everywhere is still recorded, which sends a later add(o) down the
     * normal append path.
     */
    public boolean remove(Object o) {
        if (removed == null) {
            removed = new HashSet<T>();
        }
        if (removed.add((T) o)) {
            int removalCount = 0;
            for (Collection<? extends T> c : collections) {
                if (c.contains(o)) {
                    removalCount++;
                }
            }
            count -= removalCount;
            return removalCount > 0;
        }
        return false;
    }

    public boolean removeAll(Collection<?> c) {
        boolean changed = false;
        for (Object o : c) {
            changed |= remove(o);
        }
        return changed;
    }

    public boolean retainAll(Collection<?> c) {
        return false;
    }

    public int size() {
        return count;
    }

    /**
     * Built through the iterator, so removed values are left out.
     */
    public Object[] toArray() {
        List<T> values = new ArrayList<T>(this.size());
        for (T object: this) {
            values.add(object);
        }
        return values.toArray();
    }

    /**
     * Always allocates a fresh array of a's component type with exactly size elements, whatever
     * a's length.
     */
    public <X> X[] toArray(X[] a) {
        Object[] contents = toArray();
        X[] array = (X[])
                Array.newInstance(a.getClass().getComponentType(), contents.length);
        System.arraycopy(contents, 0, array, 0, array.length);
        return array;
    }
}
