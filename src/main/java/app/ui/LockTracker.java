package app.ui;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Counts the locks held on each object; an object is tracked only while it holds one.
 */
public class LockTracker<T> {

    private final Map<T, Integer> counts = new IdentityHashMap<T, Integer>();

    public synchronized void lock(T object) {
        counts.put(object, lockCount(object) + 1);
    }

    /**
     * Drops one lock and returns whether that was the last one.
     */
    public synchronized boolean unlock(T object) {
        int count = lockCount(object) - 1;
        if (count > 0) {
            counts.put(object, count);
            return false;
        }
        counts.remove(object);
        return true;
    }

    public synchronized boolean isLocked(T object) {
        return counts.containsKey(object);
    }

    public synchronized int lockCount(T object) {
        Integer count = counts.get(object);
        return count == null ? 0 : count;
    }
}
