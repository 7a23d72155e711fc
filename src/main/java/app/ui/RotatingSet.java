/*
 * Approximate recent-membership set spread over three hash buckets. Adds go to the current bucket
 * and lookups scan all three. Before each add, the set moves to the next bucket and clears it if a
 * third of the lifetime has passed or the current bucket exceeds a third of the capacity. An entry
 * therefore lasts until the third rotation after it was added.
 */
package app.ui;

import gnu.trove.set.hash.THashSet;

public class RotatingSet<V> {
    @SuppressWarnings("unchecked")
    private THashSet<V>[] buckets = new THashSet[3];
    private long lastFlip;
    private int current;
    private long expirationTime;
    private int maxSize;

    public RotatingSet(long lifeTime, int capacity) {
        for (int i = 0; i < buckets.length; i++) {
            buckets[i] = new THashSet<>();
        }
        current = 0;
        // Each bucket covers a third of lifeTime and a third of capacity. For example, 90000 ms
        // and 3000 entries allow a flip after 30000 ms or once a bucket passes 1000 entries.
        expirationTime = lifeTime / buckets.length;
        lastFlip = Clock.milliTime();
        maxSize = capacity / buckets.length;
    }

    private synchronized void rotate() {
        long now = Clock.milliTime();
        // Only one step is taken per call even if several periods have passed, and contains never
        // rotates, so entries outlive lifeTime when adds are rare.
        if (now - lastFlip > expirationTime || buckets[current].size() > maxSize) {
            current = (current + 1) % buckets.length;
            // Clearing the bucket being entered drops the oldest third of the entries.
            buckets[current].clear();
            lastFlip = now;
        }
    }

    public synchronized boolean contains(V thing) {
        for (THashSet<V> bucket : buckets) {
            if (bucket.contains(thing)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void add(V thing) {
        rotate();
        buckets[current].add(thing);
    }

    @Override
    public String toString() {
        int count = 0;
        for (THashSet<?> bucket : buckets) {
            count += bucket.size();
        }
        return count + " entries, last flip: " + Formatter.formatMilliseconds(lastFlip) + " AS";
    }

}
