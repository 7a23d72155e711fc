/*
 * Message of type 4 carrying four optional AccessProvider records and an optional Link2 array
 * after the base message fields. Each optional part is preceded by a presence byte. The order is
 * leading, second, links, trailing, last, and the constructor and toBytes must keep that exact
 * order. The link array is prefixed by a packed int count. onReset only replaces the held
 * ResetCommand with a new one.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ResultRecord extends AbstractMessage implements ResetListener {

    private Link2[] links;
    private AccessProvider secondRecord;
    private AccessProvider trailingRecord;
    private AccessProvider leadingRecord;
    private AccessProvider lastRecord;
    private ResetCommand resetCommand;

    @Override
    public byte getType() {
        return 4;
    }


    /**
     * Declared final, so every subclass also reports false.
     */
    @Override
    public final boolean hasFixedPartition() {
        return false;
    }


    @Override
    public void onReset() {
        resetCommand = new ResetCommand();
    }


    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    public ResultRecord(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        // Only 0 means absent, and any other byte means a record follows, although toBytes always
        // writes 1.
        if (buffer.get() == 0)
            leadingRecord = null;
        else
            leadingRecord = AccessProvider.fromBuffer(buffer);
        if (buffer.get() == 0)
            secondRecord = null;
        else
            secondRecord = AccessProvider.fromBuffer(buffer);
        if (buffer.get() == 0) {
            links = null;
        } else {
            int count = BufferCodec.readPackedInt(buffer);
            // Bounds the count by the remaining bytes before allocating, so a corrupt or negative
            // count throws instead of creating a huge array.
            if (count < 0 || count > buffer.remaining())
                throw new BufferUnderflowException();
            links = new Link2[count];
            for (int i = 0; i < count; i++) {
                Link2 link = Link2.read(buffer);
                links[i] = link;
            }

        }
        if (buffer.get() == 0)
            trailingRecord = null;
        else
            trailingRecord = AccessProvider.fromBuffer(buffer);
        if (buffer.get() == 0)
            lastRecord = null;
        else
            lastRecord = AccessProvider.fromBuffer(buffer);
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (leadingRecord == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            leadingRecord.toBytes(buffer);
        }
        if (secondRecord == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            secondRecord.toBytes(buffer);
        }
        if (links == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            // Written in BufferCodec's packed form, which the constructor reads back with
            // readPackedInt.
            BufferCodec.putPackedInt(links.length, buffer);
            Link2[] linkArray = links;
            int count = linkArray.length;
            for (int i = 0; i < count; i++) {
                Link2 link = linkArray[i];
                link.toBytes(buffer);
            }

        }
        if (trailingRecord == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            trailingRecord.toBytes(buffer);
        }
        if (lastRecord == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            lastRecord.toBytes(buffer);
        }

    }

    @Override
    public String toString() {
        // The labels do not follow the field names: the leading and second records print as start
        // markers, and the trailing and last records as end markers.
        String s = super.toString();
        s += "\t\taaaaSignatureStartMarker: " + leadingRecord + "\n";
        s += "\t\taaaSignatureStartMarker: " + secondRecord + "\n";
        if (links != null) {
            s += "\t\tLink" + "[" + links.length + "]:\n";
            for (Link2 link : links)
                s += "\t\t\tvar2: " + link + "\n";
        }
        s += "\t\tzzzSignatureEndMarker: " + trailingRecord + "\n";
        s += "\t\tzzzzSignatureEndMarker: " + lastRecord + "\n";
        return s;
    }
}
