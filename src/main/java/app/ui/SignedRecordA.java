/*
 * Builds an outgoing request element of type 28 with two element keys and two strings, framed by
 * an AccessProvider copy written before and after them. Replies are decoded as SignedRecordAAck.
 * Only error code 2401 is mapped here, to FailureMessage, and other codes go to the base class.
 * Processing the ack with this object as callback calls flush, which stores a new SignedRecordAAck
 * in ack.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignedRecordA extends BaseElement implements CompleteHandler {

    private ElementKey elementKey1;
    private ElementKey elementKey2;
    private String string3;
    private String string4;

    private AccessProvider startMarker;
    private AccessProvider endMarker;

    /* response */
    private SignedRecordAAck ack;

    public SignedRecordA(ElementKey elementKey1, ElementKey elementKey2, String string3, String string4, AccessProvider provider) {
        this.elementKey1 = elementKey1;
        this.elementKey2 = elementKey2;
        this.string3 = string3;
        this.string4 = string4;
        // copy() is called on the provider, so it must not be null. The end marker is the same
        // reference as the start marker, so one object is written in both slots.
        this.startMarker = provider.copy();
        this.endMarker = this.startMarker;
    }

    /**
     * Never returns null
     */
    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer bb) {
        return new SignedRecordAAck(bb);
    }

    @Override
    public SerializableException readDestination(final ByteBuffer cb) {
        // The absolute getShort peeks at the code without moving the position, so FailureMessage
        // reads the buffer starting from the code itself.
        if (2401 == cb.getShort(cb.position())) {
            return new FailureMessage(cb);
        }
        return super.readDestination(cb);
    }

    @Override
    public byte getType() {
        return 28;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void flush() {
        this.ack = new SignedRecordAAck();
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {

        // After the base fields, each field is a presence byte, 0 for null and 1 otherwise,
        // followed by its bytes only when present. Strings go through BufferCodec.putChars. The
        // order is start marker, both keys, both strings, end marker, which matches the sorted
        // labels in toString.
        super.toBytes(buffer);
        assert buffer != null;
        if (this.startMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.startMarker.toBytes(buffer);
        }

        if (this.elementKey1 == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.elementKey1.toBytes(buffer);
        }

        if (this.elementKey2 == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.elementKey2.toBytes(buffer);
        }

        if (this.string3 == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(this.string3, buffer);
        }

        if (this.string4 == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(this.string4, buffer);
        }

        if (this.endMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.endMarker.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        s += "\t\taaaSignatureStartMarker: " + this.startMarker + "\n";
        s += "\t\telementkey1: " + this.elementKey1 + "\n";
        s += "\t\telementkey2: " + this.elementKey2 + "\n";
        s += "\t\tstring3: " + this.string3 + "\n";
        s += "\t\tstring4: " + this.string4 + "\n";
        s += "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
        return s;
    }
}
