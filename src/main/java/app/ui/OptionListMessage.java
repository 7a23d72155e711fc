/*
 * Record carrying a list of RelationUpdate options under one tagged field. The list is written as
 * a packed count followed by each option's bytes and read back through
 * AbstractRecord2.deserialize. After the no-argument constructor the list is null until a list
 * field is read; getOptions and hasOptions treat null as empty, while getSingleOption expects
 * exactly one entry. Unknown fields are kept as extras.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OptionListMessage extends AbstractRecord2
{
    private ArrayList options;

    public OptionListMessage(RelationUpdate update)
    {
        options = new ArrayList(1);
        options.add(update);
    }

    /**
     * Keeps the given list object itself, so later changes to that list show up in this message.
     */
    public OptionListMessage(ArrayList options)
    {
        this.options = options;
    }

    /**
     * Returns the only option of the list.
     */
    public RelationUpdate getSingleOption()
    {
        // With assertions off, a longer list returns its first entry, and an empty list makes get
        // throw.
        assert options.size() == 1;
        return (RelationUpdate)options.get(0);
    }

    /** The options of the list, none when it has no list. */
    public List<RelationUpdate> getOptions()
    {
        // A null list yields a new empty list on each call, so adding to it does not change this
        // message; otherwise the stored list itself is returned.
        return options == null ? new ArrayList<RelationUpdate>() : options;
    }

    public boolean hasOptions()
    {
        return options != null && !options.isEmpty();
    }

    @Override
    public short getType()
    {
        return 1403;
    }

    public OptionListMessage() { }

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

                case -838846263:
                {
                    int size = BufferCodec.readPackedInt(buffer);
                    // The capacity is clamped to the remaining bytes. A declared size of 5 with 2
                    // bytes left starts at capacity 2 and still reads 5 options.
                    options = new ArrayList(Math.max(0, Math.min(size, buffer.remaining())));
                    for(int i = 0; i < size; i++)
                    {
                        final RelationUpdate option = (RelationUpdate)AbstractRecord2.deserialize(buffer);
                        options.add(option);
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
        if(options != null)
        {
            ++count;
            final int lengthPosition = reserveLength(buffer, -838846263);
            int size = options.size();
            BufferCodec.putPackedInt(size, buffer);
            RelationUpdate option;
            // size counts down per option written, so the assert confirms the iterator matched the
            // packed count.
            for(Iterator iterator = options.iterator(); iterator.hasNext(); size--)
            {
                option = (RelationUpdate)iterator.next();
                option.toBytes(buffer);
            }

            assert size == 0;
            patchLength(buffer, lengthPosition);
        }
        writeCountedExtras(buffer, count, countPosition, len);
        return len + 1;
    }
}
