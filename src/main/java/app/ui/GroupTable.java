/*
 * Seven item lists plus a timestamp and a boolean flag. They are serialized as the seven lists in
 * order, then the timestamp as a long, then the flag as one byte. readGroup decodes that same
 * sequence into a new instance.
 */
package app.ui;

import java.nio.ByteBuffer;

public class GroupTable extends IndexedGroup<WeightedItem> {

    private final boolean flagged;

    public GroupTable(ItemList[] buckets, long timestamp, boolean flagged) {
        super(buckets, timestamp);
        this.flagged = flagged;
    }

    public GroupTable() {
        super(defaultBuckets(), 0);
        flagged = false;
    }

    private static ItemList[] defaultBuckets() {
        // Seven empty, unordered lists with checksum 0. The no-argument constructor pairs them
        // with timestamp 0 and flag false.
        ItemList[] buckets = new ItemList[7];
        for (int i = 0; i < buckets.length; i++)
            buckets[i] = new ItemList(new WeightedItem[0], true, 0, false, false);

        return buckets;
    }

    public void toBytes(ByteBuffer buffer) {
        // A null bucket is written by ItemList.writeEmpty as a bare zero count.
        for (int i = 0; i < 7; i++) {
            if (buckets[i] == null)
                ItemList.writeEmpty(buffer);
            else
                buckets[i].toBytes(buffer);
        }

        writeTimestamp(buffer);
        if (flagged)
            buffer.put((byte) 1);
        else
            buffer.put((byte) 0);
    }

    public static GroupTable readGroup(ByteBuffer buffer) {
        ItemList[] buckets = new ItemList[7];
        for (int i = 0; i < 7; i++) {
            buckets[i] = ItemList.readList(buffer);
        }
        long timestamp = buffer.getLong();
        boolean flagged = false;
        // Any flag byte other than 1 reads as false.
        if (buffer.get() == 1)
            flagged = true;
        return new GroupTable(buckets, timestamp, flagged);
    }
}
