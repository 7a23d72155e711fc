/*
 * Builds an outgoing request element of type 44 with one element key framed by an AccessProvider
 * copy. Replies decode as SubscriptionMessage2. Processing that message calls onSubscription here,
 * which stores a new SubscriptionMessage2 wrapping the received plan in response. Codes 2401 and
 * 1841 map to FailureMessage and NonExistingCompanyException; others go to the base class.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SubscriptionRequest extends BaseElement implements SubscriptionListener {

    private ElementKey elementKey;
    private AccessProvider startMarker;
    private AccessProvider endMarker;

    /* response */
    private SubscriptionMessage2 response;

    public SubscriptionRequest(ElementKey elementKey, AccessProvider provider) {
        this.elementKey = elementKey;
        // copy() requires a non-null provider. Both marker fields hold the same reference, so one
        // object is written in both slots.
        this.startMarker = provider.copy();
        this.endMarker = this.startMarker;
    }

    /**
     * Never returns null
     */
    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer bb) {
        return new SubscriptionMessage2(bb);
    }

    @Override
    public SerializableException readDestination(final ByteBuffer cb) {
        // The short is peeked without moving the position, so the chosen constructor reads the
        // buffer from the code.
        short code = cb.getShort(cb.position());
        if (2401 == code) {
            return new FailureMessage(cb);
        } else if (1841 == code) {
            return new NonExistingCompanyException(cb);
        }
        return super.readDestination(cb);
    }

    @Override
    public byte getType() {
        return 44;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    @Override
    public void onSubscription(StoragePlan plan) {
        this.response = new SubscriptionMessage2(plan);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {

        // After the base fields come the start marker, element key and end marker. Each is a
        // presence byte, 0 for null and 1 for present, followed by its bytes when present.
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
        s += "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
        return s;
    }
}
