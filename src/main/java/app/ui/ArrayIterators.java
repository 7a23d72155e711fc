/*
 * Static helpers over iterators and arrays, mostly thin wrappers around Guava: membership and
 * element-wise equality tests that consume the iterators they read, bracketed string rendering,
 * lazy mapping, bounds-checked array slicing and nullable-to-Optional wrapping.
 */
package app.ui;

import com.google.common.collect.UnmodifiableListIterator;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterators;

import java.util.Collections;
import java.util.Iterator;

import javax.annotation.Nullable;

public final class ArrayIterators {
    static final UnmodifiableListIterator<Object> EMPTY_LIST_ITERATOR = com.google.common.collect.ImmutableList.<Object>of().listIterator();
    private static final Iterator<Object> EMPTY_ITERATOR = Collections.emptyIterator();

    /**
     * Reads the iterator only up to the first match, leaving later elements unread; a null element
     * is matched by identity and any other by its equals, so equals is never called on a null
     * receiver.
     */
    public static boolean contains(Iterator<?> iterator, @Nullable Object element) {
        if (element == null) {
            while (iterator.hasNext()) {
                if (iterator.next() == null) {
                    return true;
                }
            }
        } else {
            while (iterator.hasNext()) {
                if (element.equals(iterator.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks both iterators in step and returns true only when every pair matches and both run out
     * together, e.g. [a, b] against [a, b, c] leaves c in iterator2, so the final check returns
     * false.
     */
    public static boolean elementsEqual(Iterator<?> iterator1, Iterator<?> iterator2) {
        while (iterator1.hasNext()) {
            if (!iterator2.hasNext()) {
                return false;
            }
            if (!ObjectUtil.equal(iterator1.next(), iterator2.next())) {
                return false;
            }
        }
        return !iterator2.hasNext();
    }

    public static String iteratorToString(Iterator<?> iterator) {
        return Joiner.on(", ").useForNull("null").appendTo(new StringBuilder().append('['), iterator).append(']').toString();
    }

    public static <F, T> Iterator<T> transform(Iterator<F> iterator, Function<? super F, ? extends T> transformer) {
        // Fails on a null transformer at call time rather than when the first element is mapped,
        // since Guava's transform is lazy.
        Preconditions.checkNotNull(transformer);
        return Iterators.transform(iterator, transformer);
    }

    static <T> UnmodifiableListIterator<T> arraySlice(T[] array, int offset, int i, int length) {
        // Requires i >= 0 and offset <= offset + i <= array.length, e.g. with array length 5 and
        // offset 2, i = 3 passes while i = 4 throws IndexOutOfBoundsException.
        Preconditions.checkArgument(i >= 0);
        Preconditions.checkPositionIndexes(offset, offset + i, array.length);
        return new SubArrayList<>(i, length, array, offset);
    }

    public static <T> Optional<T> optionalOf(@Nullable T value) {
        return Optional.fromNullable(value);
    }
}
