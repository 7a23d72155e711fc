package app.ui;

import java.util.Iterator;

/**
 * Collects elements for an immutable collection.
 */
public abstract class ElementCollector2<E> {

    public abstract ElementCollector2<E> add(E element);

    public ElementCollector2<E> addAll(Iterator<? extends E> elements) {
        while (elements.hasNext()) {
            add(elements.next());
        }
        return this;
    }

    /**
     * The capacity to grow an array of oldCapacity to so that it holds at least minCapacity:
     * about one and a half times the old one, or the next power of two above the minimum.
     */
    static int newCapacity(int oldCapacity, int minCapacity) {
        int capacity = oldCapacity + (oldCapacity >> 1) + 1;
        if (capacity < minCapacity) {
            capacity = Integer.highestOneBit(minCapacity - 1) << 1;
        }
        if (capacity < 0) {
            capacity = Integer.MAX_VALUE;
        }
        return capacity;
    }
}
