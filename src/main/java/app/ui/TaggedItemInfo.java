/*
 * A record subtype that carries two optional string lists, tags and shared tags, stored as extra
 * keyed fields after the base record's fields. Each extra field is an unsigned-short length, an
 * int key and a body; the two known keys are parsed into the lists and any other key goes to
 * addExtra, so unknown fields are kept. joinTags renders both lists as one string, and equals and
 * hashCode use only these two lists.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaggedItemInfo extends AbstractRecord2
    {
    private static final Logger log = LoggerFactory.getLogger(TaggedItemInfo.class);

    private String[] tags;
    private String[] sharedTags;

    /**
     * Joins tags and then shared tags with ", ", for example a and b with c giving "a, b, c". Tags
     * is read without a null check, while shared tags may be null. An empty first tag leaves the
     * string empty, so the next tag gets no leading comma.
     */
    public String joinTags()
        {
        String tagStr = "";
        for (String tag : this.tags)
            if (tagStr.length() == 0)
                tagStr = tag;
            else
                tagStr = tagStr + ", " + tag;

        if (this.sharedTags != null)
            for (String tag : this.sharedTags)
                if (tagStr.length() == 0)
                    tagStr = tag;
                else
                    tagStr = tagStr + ", " + tag;
        return tagStr;
        }

    @Override
    public boolean equals(Object o)
        {
        if (!(o instanceof TaggedItemInfo))
            return false;
        TaggedItemInfo otherMd = (TaggedItemInfo) o;

        return ArrayUtil.equals(otherMd.tags, this.tags) && ArrayUtil.equals(otherMd.sharedTags, this.sharedTags);
        }

    @Override
    public int hashCode() { return Arrays.hashCode(this.tags) ^ Arrays.hashCode(this.sharedTags); }

    @Override
    public short getType() { return (short) 1417; }

    @Override
    public int readFieldCount(ByteBuffer src)
        {
        int newPos = super.readFieldCount(src);
        byte xFields = src.get();
        for (int i = 0; i < xFields; i++)
            {
            int fieldLen = BufferCodec.readUnsignedShort(src);
            int key = src.getInt();
            int fieldPos = src.position();
            switch (key)
                {
                case 745536613:
                    int tagsNum = BufferCodec.readPackedInt(src);
                    // Each tag takes at least one byte, so a count above the remaining bytes is
                    // rejected before allocating.
                    if (tagsNum < 0 || tagsNum > src.remaining())
                        throw new BufferUnderflowException();
                    this.tags = new String[tagsNum];
                    for (int j = 0; j < tagsNum; j++)
                        {
                        String tag = BufferCodec.readChars(src);
                        this.tags[j] = tag;
                        }
                    break;

                case -746923303:
                    tagsNum = BufferCodec.readPackedInt(src);
                    if (tagsNum < 0 || tagsNum > src.remaining())
                        throw new BufferUnderflowException();
                    this.sharedTags = new String[tagsNum];
                    for (int j = 0; j < tagsNum; j++)
                        {
                        String tag = BufferCodec.readChars(src);
                        this.sharedTags[j] = tag;
                        }
                    break;

                default:
                    addExtra(src, fieldLen, key, newPos);
                    break;
                }
            // Every extra field, whether known or not, is also passed to readExtra with its start
            // position and declared length.
            readExtra(src, fieldPos, fieldLen, key);
            }

        return newPos + 1;
        }

    @Override
    public int writeFieldCount(ByteBuffer dest)
        {
        int newPos = super.writeFieldCount(dest);

        byte xFields = 0;
        int xFieldsPos = reserveByte(dest);

        // A null list is left out entirely, while an empty list is written with a count of 0, so
        // null and empty are told apart after a round trip.
        if (this.tags != null)
            {
            xFields = (byte) (xFields + 1);
            int fieldLenPos = reserveLength(dest, 745536613);
            BufferCodec.putPackedInt(this.tags.length, dest);
            for (String tag : this.tags)
                BufferCodec.putChars(tag, dest);
            patchLength(dest, fieldLenPos);
            }

        if (this.sharedTags != null)
            {
            xFields = (byte) (xFields + 1);
            int fieldLenPos = reserveLength(dest, -746923303);
            BufferCodec.putPackedInt(this.sharedTags.length, dest);
            for (String tag : this.sharedTags)
                BufferCodec.putChars(tag, dest);
            patchLength(dest, fieldLenPos);
            }

        writeCountedExtras(dest, xFields, xFieldsPos, newPos);

        return newPos + 1;
        }
    }
