/*
 * Holds an array of scored items, a checksum and a flags byte, and reads or writes them in one
 * buffer layout: an int count, then each item, then the checksum and the flags byte. When the
 * count is zero, the checksum and flags are neither written nor read. Subclasses supply readItems
 * so that the buffer constructor can decode their concrete item type.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public abstract class EntryList<R extends ScoredItem> {

    protected R[] items;
    protected byte flags;
    protected long checksum;

    public EntryList(R[] items, long checksum, boolean firstFlag, boolean secondFlag) {
        assert items != null;
        this.items = items;
        flags = CommonUtil.setBits(flags, (byte) 1, firstFlag);
        flags = CommonUtil.setBits(flags, (byte) 2, secondFlag);
        this.checksum = checksum;
    }

    public EntryList(ByteBuffer buffer) {
        int size = buffer.getInt();
        // A negative count, or one larger than the remaining bytes, fails before any array is
        // allocated.
        if (size < 0 || size > buffer.remaining())
            throw new BufferUnderflowException();
        items = readItems(size, buffer);
        if (size > 0) {
            checksum = buffer.getLong();
            flags = buffer.get();
        }
    }

    public abstract R[] readItems(int size, ByteBuffer buffer);

    public R[] getItems() {
        return items;
    }

    public void toBytes(ByteBuffer buffer) {
        int length = items.length;
        buffer.putInt(length);
        if (length == 0) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            items[i].toBytes(buffer);
        }
        buffer.putLong(checksum);
        buffer.put(flags);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " with " + items.length + " entries";
    }

}
