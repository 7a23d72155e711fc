/*
 * Iterator over a CompositeCollection that walks its collections in list order and skips logically
 * removed values. It prefetches the next visible value into nextValue, so hasNext only reads
 * hasMore. The modCount taken at creation is compared in next, not in hasNext. remove is not
 * supported.
 */
package app.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

class CompositeIterator implements Iterator {
    int index;
    Iterator currentIterator = null;

    Object nextValue = null;
    boolean hasMore;

    final int expectedModCount;

    final CompositeCollection composite;

    CompositeIterator(CompositeCollection composite) {
        this.composite = composite;
        expectedModCount = composite.modCount;
        index = 0;
        // Starting with an empty iterator makes the first advance move straight on to collection
        // 0.
        currentIterator = Collections.EMPTY_LIST.iterator();
        hasMore = true;
        advance();
    }

    public boolean hasNext() {
        return hasMore;
    }

    public Object next() {
        if (expectedModCount != composite.modCount) {
            throw new ConcurrentModificationException();
        }

        if (hasMore) {
            Object ret = nextValue;
            advance();
            return ret;
        } else {
            throw new NoSuchElementException();
        }
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Drains the current iterator until it finds a value that is not removed. When the iterator is
     * exhausted, it opens the collection at index and recurses, so the call depth grows with runs
     * of empty or fully removed collections. Removal is checked at prefetch time, so a value
     * removed after being prefetched is still returned.
     */
    private void advance() {
        assert hasMore;
        while (currentIterator.hasNext()) {
            Object obj = currentIterator.next();
            if (!(composite.isRemoved(obj))) {
                nextValue = obj;
                return;
            }
        }
        int i = index++;
        if (i < composite.collections.size()) {
            currentIterator = ((Collection) composite.collections.get(i)).iterator();
            advance();
        } else {
            hasMore = false;
        }
    }
}
