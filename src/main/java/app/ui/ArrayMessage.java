/*
 * Serializes a message that carries an optional start marker, an optional array of links and an
 * optional end marker, and rebuilds such a message from a ByteBuffer. Each field is written as a
 * flag byte, 0 for null and 1 for present, followed by its data. The buffer constructor reads the
 * fields in the same order that toBytes writes them. The message reports type 6, no fixed
 * partition and the NO_PARTITION key.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ArrayMessage extends AbstractMessage implements PreparableMessage {
    private Link2[] links;
    private AccessProvider startMarker;
    private AccessProvider endMarker;
    private PrepareMessage pendingPrepare;

    public ArrayMessage(Link2[] links, AccessProvider signature) {
        this.links = links;
        // Both markers point to one copy of the signature, so toBytes writes that copy twice. A
        // message read back from bytes holds two separate marker objects.
        this.startMarker = signature.copy();
        this.endMarker = this.startMarker;
    }

    public byte getType() {
        return 6;
    }

    public final boolean hasFixedPartition() {
        return false;
    }

    public void prepare() {
        this.pendingPrepare = new PrepareMessage();
    }

    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    public ArrayMessage(ByteBuffer buffer) {
        super(buffer);

        assert buffer != null;

        if (buffer.get() == 0) {
            this.startMarker = null;
        } else {
            this.startMarker = AccessProvider.read(buffer);
        }

        if (buffer.get() == 0) {
            this.links = null;
        } else {
            // The count is checked before the array is allocated, so a negative or oversized count
            // fails with BufferUnderflowException instead of creating a huge array. For example, a
            // count of 500 with 20 bytes left is rejected.
            int count = BufferCodec.readPackedInt(buffer);
            if (count < 0 || count > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            this.links = new Link2[count];

            for (int index = 0; index < count; ++index) {
                Link2 link = Link2.read(buffer);
                this.links[index] = link;
            }
        }

        if (buffer.get() == 0) {
            this.endMarker = null;
        } else {
            this.endMarker = AccessProvider.read(buffer);
        }

    }

    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);

        assert buffer != null;

        if (this.startMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.startMarker.toBytes(buffer);
        }

        // Every element of a non-null links array must itself be non-null, because each element is
        // serialized without a check.
        if (this.links == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putPackedInt(this.links.length, buffer);
            Link2[] linkArray = this.links;
            int count = linkArray.length;

            for (int index = 0; index < count; ++index) {
                Link2 link = linkArray[index];
                link.toBytes(buffer);
            }
        }

        if (this.endMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.endMarker.toBytes(buffer);
        }

    }

    public String toString() {
        String text = super.toString();
        text = text + "\t\taaaSignatureStartMarker: " + this.startMarker + "\n";
        Link2[] linkArray = this.links;
        if (this.links != null) {
            text = text + "\t\tLink[" + linkArray.length + "]:" + "\n";
            Link2[] items = linkArray;
            int count = linkArray.length;

            for (int index = 0; index < count; ++index) {
                Link2 link = items[index];
                text = text + "\t\t\tvar2: " + link + "\n";
            }
        }

        text = text + "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
        return text;
    }
}
