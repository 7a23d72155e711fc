/*
 * Gives iterables a toString that describes their contents through IterableUtils.
 */
package app.ui;

public abstract class IterableBase<E> implements Iterable<E> {
    private final Iterable<E> iterable;
    
    protected IterableBase() {
        this.iterable = this;
    }
    
    @Override
    public String toString() {
        return IterableUtils.describe(iterable);
    }
}
