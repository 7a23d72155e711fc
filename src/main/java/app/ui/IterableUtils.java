/*
 * Static helpers for iterables. describe formats an iterable by passing its iterator to
 * ArrayIterators. transform null-checks both arguments, then returns Guava's lazy transformed
 * view.
 */
package app.ui;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;

public final class IterableUtils {
    public static String describe(Iterable<?> iterable) {
        return ArrayIterators.iteratorToString(iterable.iterator());
    }

    public static <F, T> Iterable<T> transform(Iterable<F> fromIterable,
                                               Function<? super F, ? extends T> transformer) {
        // The checks make a null argument fail at the call instead of later. Guava's view applies
        // the function to each element only while it is being iterated, not now.
        Preconditions.checkNotNull(fromIterable);
        Preconditions.checkNotNull(transformer);
        return Iterables.transform(fromIterable, transformer);
    }

}
