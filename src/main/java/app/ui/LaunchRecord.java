/*
 * Launch message. It carries two element keys, a sync location, item links, integer values, an
 * action, an access proof and two pairs of access providers. toBytes writes the parent's bytes,
 * then each field as a presence byte followed by the field when present. The pair built from the
 * extra provider wraps everything, and the other pair wraps the body inside it. readDestination
 * picks a message class by peeking at the next short. Partitioning always uses the first element
 * key. As a Launchable, start installs a fresh empty payload.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LaunchRecord extends MetaMessage implements Launchable {
    private ElementKey elementKeyA;
    private ElementKey elementKeyB;
    private KeyLocation syncId;
    private ItemLink[] linkArray;
    private int[] intList;
    private RecordAction action;
    private AbstractRefRecord accessProof;

    /**
     * Each marker pair holds one duplicated provider in both fields. Its bytes are therefore
     * written twice, once before and once after the body.
     */
    private AccessProvider extraStartMarker;
    private AccessProvider extraEndMarker;
    /**
     * Set only by start and not written by toBytes.
     */
    private LaunchPayload payload;
    private AccessProvider startMarker;
    private AccessProvider endMarker;

    /**
     * sigStart and sigEnd must be non-null, because both are duplicated here. The arrays and other
     * arguments are stored as given, so the arrays stay shared with the caller.
     */
    public LaunchRecord(ElementKey key1, ElementKey key2, KeyLocation syncIdARg, ItemLink[] decryptedList, int[] intlst,
                        RecordAction actionArg, AbstractRefRecord accessProofArg, AccessProvider sigStart, AccessProvider sigEnd) {
        this.elementKeyA = key1;
        this.elementKeyB = key2;
        this.syncId = syncIdARg;
        this.linkArray = decryptedList;
        this.intList = intlst;
        this.action = actionArg;
        this.accessProof = accessProofArg;
        // start and end markers begin as the same copied provider
        this.startMarker = sigStart.duplicate();
        this.endMarker = this.startMarker;
        this.extraStartMarker = sigEnd.duplicate();
        this.extraEndMarker = this.extraStartMarker;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new LaunchPayload(buffer);
    }

    @Override
    public SerializableException readDestination(ByteBuffer buffer) {
        // An absolute getShort peeks at the type without moving the position, so the chosen
        // constructor starts at the type field. Unknown types fall back to the parent's reader.
        short type = buffer.getShort(buffer.position());
        if (1812 == type) {
            return new ElementRangeMessage(buffer);
        } else if (1813 == type) {
            return new ElementsMessage(buffer);
        } else if (2401 == type) {
            return new FailureMessage(buffer);
        } else {
            return 2403 == type ? new HeaderPacket(buffer) : super.readDestination(buffer);
        }
    }

    @Override
    public byte getType() {
        return 30;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    @Override
    public void start() {
        // Each call replaces any earlier payload with a new empty one.
        this.payload = new LaunchPayload();
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return new PartitioningKey(this.elementKeyA);
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);

        assert buffer != null;

        // Every field below uses a one-byte presence flag. A null field writes only 0; otherwise
        // the writer puts 1, followed by the field's own bytes.
        if (this.extraStartMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.extraStartMarker.toBytes(buffer);
        }

        if (this.startMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.startMarker.toBytes(buffer);
        }

        if (this.accessProof == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.accessProof.toBytes(buffer);
        }

        if (this.action == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.action.toBytes(buffer);
        }

        if (this.elementKeyA == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.elementKeyA.toBytes(buffer);
        }

        if (this.elementKeyB == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.elementKeyB.toBytes(buffer);
        }

        // Integer values are written as a packed count, then each value via putInt. For example,
        // {7, 9} becomes flag 1, packed 2, then the two ints.
        if (this.intList == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putPackedInt(this.intList.length, buffer);
            int[] values = this.intList;
            int count = values.length;

            for (int i = 0; i < count; ++i) {
                int value = values[i];
                BufferCodec.putInt(value, buffer);
            }
        }

        // Links use the same count-then-items layout, with each link writing itself.
        if (this.linkArray == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putPackedInt(this.linkArray.length, buffer);
            ItemLink[] links = this.linkArray;
            int count = links.length;

            for (int i = 0; i < count; ++i) {
                ItemLink link = links[i];
                link.toBytes(buffer);
            }
        }

        if (this.syncId == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.syncId.toBytes(buffer);
        }

        // Because the end markers are the same objects as the start markers, the same provider
        // bytes appear at both ends. The sigEnd copy is outermost, and the sigStart copy sits just
        // inside it.
        if (this.endMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.endMarker.toBytes(buffer);
        }

        if (this.extraEndMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.extraEndMarker.toBytes(buffer);
        }

    }

    @Override
    public String toString() {
        // Lists the fields in the order toBytes writes them, one tab-indented line each, with
        // array entries on deeper-indented lines. The labels are fixed text and do not follow the
        // field names.
        String text = super.toString() + "\t\taaaaSignatureStartMarker: " + this.extraStartMarker + "\n";
        text = text + "\t\taaaSignatureStartMarker: " + this.startMarker + "\n";
        text = text + "\t\taccessproof7: " + this.accessProof + "\n";
        text = text + "\t\taction6: " + this.action + "\n";
        text = text + "\t\telementkey1: " + this.elementKeyA + "\n";
        text = text + "\t\telementkey2: " + this.elementKeyB + "\n";
        if (this.intList != null) {
            text = text + "\t\tint[" + this.intList.length + "]:\n";
            int[] values = this.intList;
            int count = values.length;

            for (int i = 0; i < count; ++i) {
                int value = values[i];
                text = text + "\t\t\tvar4: " + value + "\n";
            }
        }

        if (this.linkArray != null) {
            text = text + "\t\tSingleEncryptedLink[" + this.linkArray.length + "]:\n";
            ItemLink[] links = this.linkArray;
            int count = links.length;

            for (int i = 0; i < count; ++i) {
                ItemLink link = links[i];
                text = text + "\t\t\tvar5: " + link + "\n";
            }
        }

        text = text + "\t\tsynchronizableid3: " + this.syncId + "\n";
        text = text + "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
        text = text + "\t\tzzzzSignatureEndMarker: " + this.extraEndMarker + "\n";
        return text;
    }
}
