/*
 * A notification message that wraps an array of storage plans between a start marker and an end
 * marker, both made by the given accessor. toBytes writes three optional fields in this order:
 * start marker, plan array, end marker, each behind a presence byte. A failure reply is recognised
 * by its leading short before normal destination parsing. Legacy payloads are decoded as
 * SignatureListResetMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SubscriptionListSignatureMessage
        extends NotificationMessage implements VoidCompletion {

    private StoragePlan[] subscriptions;

    private AccessProvider signatureStart;
    private AccessProvider signatureEnd;
    private SignatureListResetMessage resetMessage;

    public SubscriptionListSignatureMessage(
            StoragePlan[] subscriptions,
            AccessProvider accessor) {
        this.subscriptions = subscriptions;
        signatureStart = accessor.createMarker();
        // Both slots hold the same marker object, so the start and end fields serialize the same
        // marker.
        signatureEnd = signatureStart;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(
            ByteBuffer src) {
        return new SignatureListResetMessage(src);
    }

    @Override
    public SerializableException readDestination(ByteBuffer peek) {
        // 2401 marks a failure reply
        if (2401 == peek.getShort(peek.position())) {
            return new FailureMessage(peek);
        }
        return super.readDestination(peek);
    }

    @Override
    public byte getType() {
        return 10;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    @Override
    public void onComplete() {
        // Each completion replaces resetMessage with a new empty reset record. toBytes does not
        // include that record.
        resetMessage = new SignatureListResetMessage();
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public void toBytes(ByteBuffer dest) {
        super.toBytes(dest);
        assert dest != null;

        if (signatureStart == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            signatureStart.toBytes(dest);
        }

        if (subscriptions == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            // The plans follow their packed count back to back, with no presence byte per item, so
            // a null element throws NullPointerException.
            BufferCodec.putPackedInt(subscriptions.length, dest);
            for (StoragePlan subscription : subscriptions) {
                subscription.toBytes(dest);
            }
        }

        if (signatureEnd == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            signatureEnd.toBytes(dest);
        }
    }

    @Override
    public String toString() {
        String base = super.toString();
        String text = base + "\t\taaaSignatureStartMarker: " +
                signatureStart + "\n";
        if (subscriptions != null) {
            text += "\t\tSubscription[" + subscriptions.length + "]:\n";
            for (StoragePlan subscription : subscriptions) {
                text += "\t\t\tvar2: " + subscription + "\n";
            }
        }
        // The end marker is printed last, matching its position in the serialized layout.
        String result = text + "\t\tzzzSignatureEndMarker: " +
                signatureEnd + "\n";
        return result;
    }
}
