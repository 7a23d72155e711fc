/*
 * EntryList of WeightedItem that adds an ordered flag. The flag is written as one byte after the
 * base layout and read back once the base constructor has consumed its part.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ItemList extends EntryList {

    private boolean ordered = true;

    public ItemList(WeightedItem[] items, boolean firstFlag, long checksum, boolean ordered, boolean secondFlag) {
        super(items, checksum, firstFlag, secondFlag);
        this.ordered = ordered;
    }

    public ItemList(ByteBuffer buffer) {
        super(buffer);
        // Only a byte equal to 1 reads as true.
        ordered = buffer.get() == 1;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        buffer.put(ordered ? (byte) 1 : (byte) 0);
    }

    public static void writeEmpty(ByteBuffer buffer) {
        buffer.putInt(0);
    }

    public static ItemList readList(ByteBuffer buffer) {
        return new ItemList(buffer);
    }

    /**
     * Decodes amount WeightedItems in sequence. readItems routes the base buffer constructor here,
     * so the array is created as WeightedItem[].
     */
    public WeightedItem[] readPoints(int amount, ByteBuffer buffer) {
        WeightedItem[] items = new WeightedItem[amount];
        for (int i = 0; i < amount; i++) {
            items[i] = WeightedItem.readWeighted(buffer);
        }
        return items;
    }

    @Override
    public ScoredItem[] readItems(int amount, ByteBuffer buffer) {
        return readPoints(amount, buffer);
    }
}
