package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps a key value store and handles its checked exceptions. In case of an
 * error, it returns null or false, or ignores the operation (depending on the
 * method called). Lock exceptions are rethrown as runtime exceptions.
 */
public class ExceptionSafeCache<K, V> {
    private static final Logger log = LoggerFactory.getLogger(ExceptionSafeCache.class);

    private final KeyValueStore<K, V> delegate;

    public ExceptionSafeCache(final KeyValueStore<K, V> delegate) {
        this.delegate = delegate;
    }

    /**
     * Closed-cache errors are dropped silently, lock errors escape unchecked, and everything else
     * is logged with an empty message.
     */
    public void handleError(final CloseReason cause) {
        if (cause instanceof CacheClosedException) {
            // ignore if cache is closed.
        }
        else if (cause instanceof CacheLockException) {
            throw new RuntimeException(cause);
        }
        else {
            log.error("", cause);
        }
    }

    public boolean contains(final K key) {
        try {
            return delegate.contains(key);
        }
        catch (CloseReason e) {
            handleError(e);
            // A failed check reads as "absent", the same as a missing key.
            return false;
        }
    }


    public V get(final K key) {
        try {
            return delegate.get(key);
        }
        catch (CloseReason e) {
            handleError(e);
            // null means either no value or a swallowed error.
            return null;
        }
    }


    public void put(final K key, final V value) {
        try {
            delegate.put(key, value);
        }
        catch (CloseReason e) {
            handleError(e);
        }
    }


    public void remove(final K key) {
        try {
            delegate.remove(key);
        }
        catch (CloseReason e) {
            handleError(e);
        }
    }


    public void process(final CacheListener<K, V> listener) {
        try {
            delegate.forEach(listener);
        }
        catch (CloseReason cause) {
            handleError(cause);
        }
    }


    /**
     * Not wrapped, so any runtime exception from flush reaches the caller.
     */
    public void flush() {
        delegate.flush();
    }
}
