/*
 * Lazy filtered view of an Iterable: each call to iterator wraps a fresh source iterator in
 * Guava's Iterators.filter, so only elements the predicate accepts come out.
 */
package app.ui;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterators;

import java.util.Iterator;

final class FilteredIterable extends IterableBase {

    final Iterable source;
    final Predicate predicate;

    FilteredIterable(Iterable source, Predicate predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public Iterator iterator() {
        return Iterators.filter(source.iterator(), predicate);
    }
}
