/*
 * A routed request that carries a referral code. Reply bytes are decoded as a ReferralInfoMessage,
 * whose processing calls onEvent on this object, and the result is stored in referralInfo. Only
 * the code is serialized, behind a presence byte of 0 for null and 1 otherwise.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ReferralCodeMessage extends BaseElement implements EventListener2 {

    private Identifier referralCode;
    private ReferralInfoMessage referralInfo;

    public ReferralCodeMessage(Identifier referralCode) {
        this.referralCode = referralCode;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer source) {
        return new ReferralInfoMessage(source);
    }

    @Override
    public SerializableException readDestination(ByteBuffer source) {
        return super.readDestination(source);
    }

    @Override
    public byte getType() {
        return 106;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void onEvent(Container2 referralInfo) {
        // Wraps the received container in a new message instead of keeping the container itself.
        this.referralInfo = new ReferralInfoMessage(referralInfo);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public void toBytes(ByteBuffer target) {
        super.toBytes(target);
        assert target != null;
        if (referralCode == null) {
            target.put((byte) 0);
        } else {
            target.put((byte) 1);
            referralCode.toBytes(target);
        }
    }

    @Override
    public String toString() {
        String result = super.toString();
        result += "\t\t" + "referralcode" + 1 + ": " + referralCode + "\n";
        return result;
    }
}
