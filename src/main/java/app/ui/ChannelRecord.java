/*
 * Builds an outgoing request element of type 14 that carries an element key and an activation
 * code, with an AccessProvider copy written before and after them. Replies are decoded as
 * ChannelRecordAck by createLegacyMessage. Error replies are chosen by readDestination from their
 * leading short code. When the ack is processed with this object as its callback, onDone stores a
 * fresh ChannelRecordAck in response.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ChannelRecord extends BaseElement implements DoneListener {

    private ElementKey elementKey;
    private ActivationCode planCode;
    private AccessProvider startMarker;
    private AccessProvider endMarker;

    /* response */
    private ChannelRecordAck response;

    /**
     * The provider must not be null, because copy() is called on it. Both marker fields then hold
     * the same reference, so the start and end slots serialize one object.
     */
    public ChannelRecord(ElementKey elementKey, ActivationCode planCode, AccessProvider provider) {
        this.elementKey = elementKey;
        this.planCode = planCode;
        this.startMarker = provider.copy();
        this.endMarker = this.startMarker;
    }

    /**
     * Never returns null
     */
    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer bb) {
        return new ChannelRecordAck(bb);
    }

    @Override
    public SerializableException readDestination(final ByteBuffer cb) {
        // The absolute getShort reads the code without moving the position, so the chosen
        // exception constructor reads the buffer from the code onward. A code that matches none of
        // these, such as 1800, falls through to the base class.
        short code = cb.getShort(cb.position());
        if (2401 == code) {
            return new FailureMessage(cb);
        } else if (1834 == code) {
            return new SubErrorCException(cb);
        } else if (1833 == code) {
            return new SubErrorBException(cb);
        } else if (1845 == code) {
            return new ServerStatusPacket(cb);
        } else if (1835 == code) {
            return new SubErrorAException(cb);
        } else if (1841 == code) {
            return new NonExistingCompanyException(cb);
        } else if (1832 == code) {
            return new ContextErrorException(cb);
        } else if (1843 == code) {
            return new CompanyAlreadyRedeemedCodeException(cb);
        }
        return super.readDestination(cb);
    }

    @Override
    public byte getType() {
        return 14;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    @Override
    public void onDone() {
        this.response = new ChannelRecordAck();
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {

        // After the base fields, each field is written as one presence byte, 0 for null and 1
        // otherwise, followed by the field's own bytes only when 1. The order is start marker,
        // plan code, element key, end marker, which is the label order in toString, and a reader
        // must follow the same order.
        super.toBytes(buffer);
        assert buffer != null;
        if (this.startMarker == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.startMarker.toBytes(buffer);
        }

        if (this.planCode == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.planCode.toBytes(buffer);
        }

        if (this.elementKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            this.elementKey.toBytes(buffer);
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
        s += "\t\tbusinesscode2: " + this.planCode + "\n";
        s += "\t\telementkey1: " + this.elementKey + "\n";
        s += "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
        return s;
    }
}
