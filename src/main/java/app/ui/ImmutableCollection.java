package app.ui;

import com.google.common.collect.UnmodifiableIterator;

import java.util.AbstractCollection;

/**
 * Collection whose elements never change; its iterators cannot remove and add is unsupported.
 */
public abstract class ImmutableCollection<E> extends AbstractCollection<E> {
    private transient ImmutableList<E> asList;

    ImmutableCollection() {
    }

    public abstract UnmodifiableIterator<E> elementIterator();

    /**
     * Whether this collection is a view onto a larger shared array or list.
     */
    abstract boolean isPartialView();

    public ImmutableList<E> asList() {
        ImmutableList<E> list = asList;
        return list == null ? (asList = createAsList()) : list;
    }

    ImmutableList<E> createAsList() {
        switch (size()) {
            case 0:
                return ImmutableList.of();
            case 1:
                return ImmutableList.of(iterator().next());
            default:
                return new ReadOnlyList<E>(this, toArray());
        }
    }
}
