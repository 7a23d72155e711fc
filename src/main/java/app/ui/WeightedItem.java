/*
 * ScoredItem with a double weight that is written after the common body and read back in the same
 * order by readWeighted. Items sort by weight descending, with key order breaking ties. Equality
 * follows that ordering, so two items are equal only when both weight and key match.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Comparator;

public class WeightedItem extends ScoredItem {

    private double weight;
    private static final Comparator<ScoredItem> comparator = new ItemComparator5();

    public WeightedItem(Link3 key, int score, int version, double weight) {
        super(key, score, version);
        this.weight = weight;
    }

    public double getWeight() {
        return weight;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        writeBody(buffer);
        buffer.putDouble(weight);
    }

    public static WeightedItem readWeighted(ByteBuffer buffer) {
        Link3 key = Link3.read(buffer);
        // The payload is read only to advance the buffer. The new item gets a fresh RangeInfo from
        // the ScoredItem constructor.
        RangeInfo.read(buffer);
        int score = buffer.getInt();
        int version = buffer.getInt();
        double weight = buffer.getDouble();
        return new WeightedItem(key, score, version, weight);
    }

    @Override
    public int compareWith(ScoredItem item) {
        // Comparing against a ScoredItem of any other subclass throws ClassCastException.
        WeightedItem other = (WeightedItem) item;
        double otherWeight = other.getWeight();
        if (weight == otherWeight)
            return super.compareWith(other);
        // Higher weight sorts first: this weight 0.5 against 0.8 returns 1, placing this item
        // after the other.
        if (otherWeight > weight)
            return 1;
        else
            return -1;

    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof WeightedItem)
            return compareWith((WeightedItem) obj) == 0;
        else
            return false;
    }

    @Override
    public int hashCode() {
        // The weight is truncated toward zero before adding, so a weight of 2.9 adds 2 to the
        // key's hash.
        return super.hashCode() + (int) weight;
    }

    @Override
    public int compareTo(Object o) {
        return compareWith((ScoredItem) o);
    }

}
