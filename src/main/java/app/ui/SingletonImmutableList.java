package app.ui;

import com.google.common.base.Preconditions;

/**
 * Immutable list of exactly one element.
 */
final class SingletonImmutableList<E> extends ImmutableList<E> {
    private final E element;

    SingletonImmutableList(E element) {
        this.element = Preconditions.checkNotNull(element);
    }

    @Override
    public E get(int index) {
        Preconditions.checkElementIndex(index, 1);
        return element;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    boolean isPartialView() {
        return false;
    }
}
