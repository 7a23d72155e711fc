/*
 * Collects non-null elements into a growable array and builds an immutable list from them. Zero or
 * one element use ImmutableList.of; more are wrapped in an ArrayRangeList, which shares the array
 * when it is exactly full and otherwise uses a trimmed copy. The untyped add and addAll overrides
 * route to add2 and addAll2.
 */
package app.ui;

import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.Iterator;

public final class ListBuilder<E> extends ElementCollector2<E> {
    private Object[] elements;
    private int size;

    public ListBuilder() {
        this(4);
    }

    ListBuilder(int capacity) {
        this.elements = new Object[capacity];
        this.size = 0;
    }

    ListBuilder<E> ensureCapacity(int extraSize) {
        // The needed size is the current size plus extraSize; the array is grown through
        // newCapacity only when it is shorter than that.
        int capacity = this.size + extraSize;
        if (this.elements.length < capacity) {
            this.elements = Arrays.copyOf(this.elements,
                    newCapacity(this.elements.length, capacity));
        }
        return this;
    }

    public ListBuilder<E> add2(E element) {
        // A null element throws NullPointerException before anything is stored.
        Preconditions.checkNotNull(element);
        ensureCapacity(1);
        int i = this.size;
        this.size = i + 1;
        this.elements[i] = element;
        return this;
    }

    public ListBuilder<E> addAll2(Iterator<? extends E> elements) {
        super.addAll(elements);
        return this;
    }

    public ImmutableList<E> build() {
        switch (this.size) {
            case 0:
                return ImmutableList.of();
            case 1:
                return ImmutableList.of((E) this.elements[0]);
            default:
                if (this.size == this.elements.length) {
                    return new ArrayRangeList<>(this.elements);
                }
                return new ArrayRangeList<>(Arrays.copyOf(this.elements, this.size));
        }
    }

    @Override
    public ElementCollector2 addAll(Iterator iterator) {
        return addAll2(iterator);
    }

    @Override
    public ElementCollector2 add(Object element) {
        return add2((E) element);
    }
}
