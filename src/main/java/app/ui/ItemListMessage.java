/*
 * readFieldCount and writeFieldCount share one field key for the list, written as a packed item
 * count followed by each RecordAction's bytes. The boolean constructor starts an empty list, while
 * the no-argument constructor leaves it null until a list field is read.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Record holding an ordered list of RecordAction entries written as one tagged field. Unknown fields
 * are kept as extras.
 */
public class ItemListMessage extends AbstractRecord2
{
    private ArrayList items;

    public ItemListMessage(final boolean flag)
    {
        items = new ArrayList();
    }

    public void addItem(final RecordAction item)
    {
        items.add(item);
    }

    public RecordAction getFirstItem()
    {
        // An empty list gives null rather than an exception.
        return items.isEmpty() ? null : (RecordAction)items.get(0);
    }

    @Override
    public short getType()
    {
        return 1400;
    }

    public ItemListMessage() {}

    @Override
    public int readFieldCount(ByteBuffer buffer)
    {
        int len = super.readFieldCount(buffer);
        int count = buffer.get();
        int index = 0;
        do
        {
            if(index >= count)
                break;
            int length = BufferCodec.readUnsignedShort(buffer);
            int key = buffer.getInt();
            final int position = buffer.position();

            switch(key)
            {
                default:
                {
                    addExtra(buffer, length, key, len);
                    break;
                }

                case -1161803523:
                {
                    int size = BufferCodec.readPackedInt(buffer);
                    // The initial capacity is clamped to the bytes left. A size of 1000 with 40
                    // bytes remaining starts at capacity 40, and a negative size gives capacity 0
                    // and reads no items.
                    items = new ArrayList(Math.max(0, Math.min(size, buffer.remaining())));
                    for(int i = 0; i < size; i++)
                    {
                        final RecordAction item = RecordAction.readItem(buffer);
                        items.add(item);
                    }

                    break;
                }
            }
            readExtra(buffer, position, length, key);
            index++;
        } while(true);
        return len + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer)
    {
        int len = super.writeFieldCount(buffer);
        byte count = 0;
        int countPosition = reserveByte(buffer);
        // A null list writes no field, while an empty list still writes the field with a count of
        // 0.
        if(items != null)
        {
            ++count;
            final int lengthPosition = reserveLength(buffer, -1161803523);
            int size = items.size();
            BufferCodec.putPackedInt(size, buffer);
            RecordAction item;
            // size counts down once per written item, so the assert checks that the iterator
            // produced exactly the count written above.
            for(Iterator iterator = items.iterator(); iterator.hasNext(); size--)
            {
                item = (RecordAction)iterator.next();
                item.toBytes(buffer);
            }

            assert size == 0;
            patchLength(buffer, lengthPosition);
        }
        writeCountedExtras(buffer, count, countPosition, len);
        return len + 1;
    }
}
