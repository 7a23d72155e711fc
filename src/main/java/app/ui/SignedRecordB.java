/*
 * Builds an outgoing request element of type 16 holding two element keys, three strings, a Handle
 * and a DefaultName, with an AccessProvider copy framing them at both ends. createLegacyMessage
 * decodes replies as SignedRecordBAck. readDestination maps error code 2401 to FailureMessage and
 * passes other codes to the base class. When the ack is processed with this object as callback,
 * close stores a new SignedRecordBAck in ack.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignedRecordB extends BaseElement implements CloseHandler {

    private ElementKey elementKey1;
    private String string2;
    private ElementKey elementKey3;
    private Handle handle;
    private String string5;
    private String string6;
    private DefaultName companyName;

    private AccessProvider startMarker;
    private AccessProvider endMarker;

    /* response */
    private SignedRecordBAck ack;

    public SignedRecordB(ElementKey elementKey1, String string2, ElementKey elementKey3, Handle handle, String string5, String string6,
            DefaultName companyName, AccessProvider provider) {

        this.elementKey1 = elementKey1;
        this.string2 = string2;
        this.elementKey3 = elementKey3;
        this.handle = handle;
        this.string5 = string5;
        this.string6 = string6;
        this.companyName = companyName;
        // Calling copy() needs a non-null provider. startMarker and endMarker then point to one
        // object, which toBytes writes twice.
        this.startMarker = provider.copy();
        this.endMarker = this.startMarker;
    }

    /**
     * Never returns null
     */
    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer bb) {
        return new SignedRecordBAck(bb);
    }

    @Override
    public SerializableException readDestination(final ByteBuffer cb) {
        if (2401 == cb.getShort(cb.position())) {
            return new FailureMessage(cb);
        }
        return super.readDestination(cb);
    }

    @Override
    public byte getType() {
        return 16;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void close() {
        this.ack = new SignedRecordBAck();
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {

        // The write order does not follow the constructor. After the start marker come
        // companyName, elementKey1, elementKey3, string2, string5, string6 and handle, then the
        // end marker, which is the alphabetical order of the toString labels. Each field is a
        // presence byte, 0 when null and 1 otherwise, followed by the field's bytes only when 1.
        super.toBytes(buffer);
        assert buffer != null;
        if (this.startMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.startMarker.toBytes(buffer);
        }

        if (this.companyName == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.companyName.toBytes(buffer);
        }

        if (this.elementKey1 == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.elementKey1.toBytes(buffer);
        }

        if (this.elementKey3 == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.elementKey3.toBytes(buffer);
        }

        // Strings are written with BufferCodec.putChars, and the other fields with their own
        // toBytes.
        if (this.string2 == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(this.string2, buffer);
        }

        if (this.string5 == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(this.string5, buffer);
        }

        if (this.string6 == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(this.string6, buffer);
        }

        if (this.handle == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.handle.toBytes(buffer);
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
        s += "\t\tcompanyname7: " + this.companyName + "\n";
        s += "\t\telementkey1: " + this.elementKey1 + "\n";
        s += "\t\telementkey3: " + this.elementKey3 + "\n";
        s += "\t\tstring2: " + this.string2 + "\n";
        s += "\t\tstring5: " + this.string5 + "\n";
        s += "\t\tstring6: " + this.string6 + "\n";
        // The label for handle is username4, which places it after string6 both here and in
        // toBytes.
        s += "\t\tusername4: " + this.handle + "\n";
        s += "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
        return s;
    }
}
