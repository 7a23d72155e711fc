/*
 * Builds an outgoing request element of type 114 with an element key and a text, framed by an
 * AccessProvider copy at both ends. Replies are decoded as RequestMessage. readDestination maps
 * code 2401 to FailureMessage and 1848 to ProtocolErrorException, and leaves other codes to the
 * base class. onPing, the callback hook, stores a new RequestMessage in ack.
 */
package app.ui;

import java.nio.ByteBuffer;

public class StatusRecord extends BaseElement implements PingHandler {

    private ElementKey elementKey;
    private String text;
    private AccessProvider startMarker;
    private AccessProvider endMarker;

    /* response */
    private RequestMessage ack;

    public StatusRecord(ElementKey elementKey, String text, AccessProvider provider) {
        this.elementKey = elementKey;
        this.text = text;
        // The provider must be non-null for copy(). The end marker reuses the start marker's
        // reference.
        this.startMarker = provider.copy();
        this.endMarker = this.startMarker;
    }

    /**
     * Never returns null
     */
    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer bb) {
        return new RequestMessage(bb);
    }

    @Override
    public SerializableException readDestination(final ByteBuffer cb) {
        // The absolute read leaves the position on the code, so the selected constructor reads the
        // code as well.
        short code = cb.getShort(cb.position());
        if (2401 == code) {
            return new FailureMessage(cb);
        } else if (1848 == code) {
            return new ProtocolErrorException(cb);
        }
        return super.readDestination(cb);
    }

    @Override
    public byte getType() {
        return 114;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    @Override
    public void onPing() {
        this.ack = new RequestMessage();
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {

        // Fields follow the base fields in the order start marker, element key, text, end marker.
        // Each is a presence byte of 0 or 1 and, when 1, its bytes; the text goes through
        // BufferCodec.putChars.
        super.toBytes(buffer);
        assert buffer != null;
        if (this.startMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.startMarker.toBytes(buffer);
        }

        if (this.elementKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.elementKey.toBytes(buffer);
        }

        if (this.text == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(this.text, buffer);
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
        s += "\t\telementkey1: " + this.elementKey + "\n";
        s += "\t\tstring2: " + this.text + "\n";
        s += "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
        return s;
    }
}
