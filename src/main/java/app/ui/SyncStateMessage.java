/*
 * Record holding three lists of element keys, a timestamp and a forced flag, encoded as tagged
 * fields with a per-field length. It has no setters or field constructor, so its values come only
 * from readFieldCount. writeFieldCount writes whichever lists are present, then the timestamp and
 * the flag. Field keys must match between the two methods, and unknown keys are kept as extras.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

@Deprecated
public class SyncStateMessage extends AbstractRecord2
{
    /**
     * A null list is left out when writing, while a present but empty list is written with count
     * 0.
     */
    private ArrayList keysA;
    private ArrayList keysB;
    private ArrayList keysC;
    /**
     * timestamp and forced keep their defaults, 0 and false, when the matching field is missing
     * from the input.
     */
    private long timestamp;
    private boolean forced;

    @Override
    public short getType()
    {
        return 1402;
    }


    @Override
    public int readFieldCount(ByteBuffer buffer)
    {
        int len = super.readFieldCount(buffer);
        // The count is a signed byte, and reading stops after that many fields whatever their
        // keys.
        int count = buffer.get();
        int index = 0;
        do
        {
            if(index >= count)
                break;
            int length = BufferCodec.readUnsignedShort(buffer);
            int key = buffer.getInt();
            // This is the start of the field payload. readExtra receives it, with the declared
            // length, after every field.
            final int position = buffer.position();

            switch(key)
            {
                default:
                {
                    addExtra(buffer, length, key, len);
                    break;
                }

                case -591048721:
                {
                    forced = BufferCodec.readBoolean(buffer);
                    break;
                }

                case -1022731362:
                {
                    timestamp = BufferCodec.readLong(buffer);
                    break;
                }

                case -464338492:
                {
                    int size = BufferCodec.readPackedInt(buffer);
                    // The capacity is clamped to the remaining bytes. A size of 300 with 120 bytes
                    // left gives capacity 120, while the loop still reads 300 keys.
                    keysA = new ArrayList(Math.max(0, Math.min(size, buffer.remaining())));
                    for(int i = 0; i < size; i++)
                    {
                        final ElementKey elementKey = ElementKey.readKey(buffer);
                        keysA.add(elementKey);
                    }

                    break;
                }

                // This key fills keysC, which is the list written second.
                case 194750848:
                {
                    int size = BufferCodec.readPackedInt(buffer);
                    keysC = new ArrayList(Math.max(0, Math.min(size, buffer.remaining())));
                    for(int i = 0; i < size; i++)
                    {
                        final ElementKey elementKey = ElementKey.readKey(buffer);
                        keysC.add(elementKey);
                    }

                    break;
                }

                case -1454360309:
                {
                    int size = BufferCodec.readPackedInt(buffer);
                    keysB = new ArrayList(Math.max(0, Math.min(size, buffer.remaining())));
                    for(int i = 0; i < size; i++)
                    {
                        final ElementKey elementKey = ElementKey.readKey(buffer);
                        keysB.add(elementKey);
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
        // Lists are written in the order keysA, keysC, keysB. The reader matches by key, not by
        // position, so this order can differ from the field names.
        if(keysA != null)
        {
            ++count;
            final int lengthPosition = reserveLength(buffer, -464338492);
            int size = keysA.size();
            BufferCodec.putPackedInt(size, buffer);
            ElementKey elementKey;
            // size counts down per key written, so the assert checks that the iterator produced
            // exactly the packed count.
            for(Iterator iterator = keysA.iterator(); iterator.hasNext(); size--)
            {
                elementKey = (ElementKey)iterator.next();
                elementKey.toBytes(buffer);
            }

            assert size == 0;
            patchLength(buffer, lengthPosition);
        }
        if(keysC != null)
        {
            ++count;
            final int lengthPosition = reserveLength(buffer, 194750848);
            int size = keysC.size();
            BufferCodec.putPackedInt(size, buffer);
            ElementKey elementKey;
            for(Iterator iterator1 = keysC.iterator(); iterator1.hasNext(); size--)
            {
                elementKey = (ElementKey)iterator1.next();
                elementKey.toBytes(buffer);
            }

            assert size == 0;
            patchLength(buffer, lengthPosition);
        }
        if(keysB != null)
        {
            ++count;
            final int lengthPosition = reserveLength(buffer, -1454360309);
            int size = keysB.size();
            BufferCodec.putPackedInt(size, buffer);
            ElementKey elementKey;
            for(Iterator iterator2 = keysB.iterator(); iterator2.hasNext(); size--)
            {
                elementKey = (ElementKey)iterator2.next();
                elementKey.toBytes(buffer);
            }

            assert size == 0;
            patchLength(buffer, lengthPosition);
        }
        // timestamp and forced are written every time, so count is at least 2 and at most 5 before
        // any extras.
        ++count;
        final int timestampPosition = reserveLength(buffer, -1022731362);
        BufferCodec.putLong(timestamp, buffer);
        patchLength(buffer, timestampPosition);
        ++count;
        final int forcedPosition = reserveLength(buffer, -591048721);
        BufferCodec.putBoolean(forced, buffer);
        patchLength(buffer, forcedPosition);
        writeCountedExtras(buffer, count, countPosition, len);
        // Returns the superclass result plus one, as the other record levels do.
        return len + 1;
    }
}
