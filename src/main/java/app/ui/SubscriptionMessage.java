/*
 * A record carrying an optional array of storage plans, which it hands to a SubscriptionHandler
 * when processed. The buffer constructor mirrors toBytes: after the base record come a presence
 * byte, a packed count and each plan, decoded through AbstractRecord2.deserialize.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class SubscriptionMessage extends AbstractRecord {

    private StoragePlan[] subscriptions;

    public SubscriptionMessage(StoragePlan[] subscriptions) {
        this.subscriptions = subscriptions;
    }

    /**
     * The recipient must implement SubscriptionHandler, or the cast throws ClassCastException.
     */
    @Override
    public void process(Object recipient) {
        ((SubscriptionHandler) recipient).setSubscriptions(subscriptions);
    }

    @Override
    public byte getType() {
        return 0x05;
    }

    public SubscriptionMessage(ByteBuffer src) {
        super(src);
        assert src != null;

        // Any nonzero byte counts as present, though toBytes only ever writes 1.
        boolean present = (src.get() != 0);
        if (present) {
            int count = BufferCodec.readPackedInt(src);
            // A negative count, or one above the bytes left, is rejected as underflow before
            // allocation. A corrupt length therefore cannot size the array beyond the buffer.
            if (count < 0 || count > src.remaining()) {
                throw new BufferUnderflowException();
            }
            subscriptions = new StoragePlan[count];
            for (int i = 0; i < count; ++i) {
                // Plans are read in the order they were written, so index i holds the i-th plan
                // written by toBytes.
                StoragePlan subscription = AbstractRecord2.deserialize(src);
                subscriptions[i] = subscription;
            }
        } else {
            subscriptions = null;
        }
    }

    @Override
    public void toBytes(ByteBuffer dest) {
        super.toBytes(dest);
        assert dest != null;

        // Null writes 0, and an empty array writes 1 and a count of zero, so the two stay distinct
        // after a round trip.
        if (subscriptions == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            BufferCodec.putPackedInt(subscriptions.length, dest);
            for (StoragePlan subscription : subscriptions) {
                subscription.toBytes(dest);
            }
        }
    }

    @Override
    public String toString() {
        String text = super.toString();

        if (subscriptions != null) {
            text += "\t\tSubscription[" + subscriptions.length + "]:\n";
            for (StoragePlan subscription : subscriptions) {
                text += "\t\t\tvar2: " + subscription + "\n";
            }
        }
        return text;
    }
}
