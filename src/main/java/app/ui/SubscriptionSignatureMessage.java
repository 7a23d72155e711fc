/*
 * A notification message that wraps one storage plan between start and end markers made by the
 * given accessor. It is the single-plan counterpart of SubscriptionListSignatureMessage and has
 * the same failure-reply check and completion handling. toBytes writes the start marker, the plan
 * and the end marker in that order, each behind a presence byte.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SubscriptionSignatureMessage 
        extends NotificationMessage 
        implements VoidCompletion {

    private StoragePlan subscription;
    private AccessProvider signatureStart;
    private AccessProvider signatureEnd;
    private SignatureResetMessage resetMessage;

    public SubscriptionSignatureMessage(StoragePlan subscription, 
            AccessProvider accessor) {
        this.subscription = subscription;
        signatureStart = accessor.createMarker();
        // The end slot refers to the same marker object as the start slot.
        signatureEnd = signatureStart;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(
            ByteBuffer src) {
        return new SignatureResetMessage(src);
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
        return 8;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    @Override
    public void onComplete() {
        // Each completion replaces resetMessage with a new empty reset record. toBytes does not
        // write that record.
        resetMessage = new SignatureResetMessage();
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

        // Unlike the list variant, this plan is optional on its own: null writes only a 0 byte.
        if (subscription == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            subscription.toBytes(dest);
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
        String withStart = base + "\t\taaaSignatureStartMarker: " 
            + signatureStart + "\n";
        // Fields are printed in serialization order: start marker, plan, end marker.
        String withSubscription = withStart + "\t\tsubscription1: " + subscription + "\n";
        String text = withSubscription + "\t\tzzzSignatureEndMarker: " 
            + signatureEnd + "\n";
        return text;
    }
}
