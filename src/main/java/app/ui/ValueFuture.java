package app.ui;

import javax.annotation.Nullable;

/**
 * A future whose value or exception is set explicitly through
 * {@link #set} or {@link #setException}.
 * 
 */
public final class ValueFuture<V> extends AbstractValueFuture<V> {

    /**
     * Creates a new future which is initially unset.
     */
    public static <V> ValueFuture<V> create() {
        return new ValueFuture<V>();
    }

    /**
     * Private so that instances come only from create().
     */
    private ValueFuture() {
    }

    // Make the inherited set/setException public.

    @Override
    public boolean set(@Nullable V value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }
}
