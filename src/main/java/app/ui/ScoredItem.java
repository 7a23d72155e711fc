/*
 * Base item identified by a Link3 key, with a score, a version and a RangeInfo payload that the
 * constructor always creates fresh. Equality, hash code and natural order depend only on the key
 * unless a subclass overrides compareWith. writeBody gives subclasses the common layout: key,
 * payload, score, version.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class ScoredItem implements Comparable {

    protected int score;
    protected int version;
    private final Link3 key;
    private final RangeInfo payload;

    public ScoredItem(Link3 key, int score, int version) {
        assert key != null;
        this.key = key;
        this.payload = new RangeInfo();
        this.score = score;
        this.version = version;
    }

    public Link3 getKey() {
        return key;
    }

    public void writeBody(ByteBuffer buffer) {
        key.toBytes(buffer);
        payload.toBytes(buffer);
        buffer.putInt(score);
        buffer.putInt(version);
    }

    public abstract void toBytes(ByteBuffer buffer);

    /**
     * equals and compareTo both go through this method, so an override changes all of them.
     */
    public int compareWith(ScoredItem other) {
        return key.compareTo(other.getKey());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ScoredItem)
            return compareWith((ScoredItem) obj) == 0;
        else
            return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public int compareTo(Object o) {
        return compareWith((ScoredItem) o);
    }
}
