/*
 * Base for groups of entry lists selected by a byte index, with a timestamp from TimestampedBase.
 * The constructor asserts that the array and its first five entries are non-null.
 */
package app.ui;

public abstract class IndexedGroup<R extends ScoredItem> extends TimestampedBase {

    @SuppressWarnings("unchecked")
    protected EntryList<R>[] buckets = new EntryList[5];

    public IndexedGroup(EntryList<R>[] buckets, long timestamp) {
        super(timestamp);
        assert (buckets != null);
        for (int i = 0; i < 5; i++)
            assert (buckets[i] != null);

        this.buckets = buckets;
    }

    public EntryList<R> getBucket(byte bucketIndex) {
        return buckets[bucketIndex];
    }

}
