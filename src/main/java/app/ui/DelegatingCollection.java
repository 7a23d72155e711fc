package app.ui;

/**
 * Collection view that forwards its queries to a backing collection.
 */
abstract class DelegatingCollection<E> extends ImmutableList<E> {
    /**
     * Backing collection that each query is forwarded to; subclasses decide what it returns.
     */
    abstract ImmutableCollection<E> delegate();
    @Override public boolean contains(Object object) { return delegate().contains(object); }
    @Override public int size() { return delegate().size(); }
    @Override public boolean isEmpty() { return delegate().isEmpty(); }
    @Override boolean isPartialView() { return delegate().isPartialView(); }
}
