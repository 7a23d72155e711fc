package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 50 request for the label of the signer; the reply is a LabelReply.
 */
public class SignedStringBlock extends BaseElement implements LabelCallback {

    private AccessProvider signatureStart;
    private AccessProvider signatureEnd;
    private LabelReply reply;

    public SignedStringBlock(AccessProvider signProvider) {
        // Both markers share one copy of the signature.
        signatureStart = signProvider.copy();
        signatureEnd = signatureStart;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new LabelReply(buffer);
    }

    @Override
    public byte getType() {
        return 50;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void onLabel(String label) {
        reply = new LabelReply(label);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (signatureStart == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            signatureStart.toBytes(buffer);
        }
        if (signatureEnd == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            signatureEnd.toBytes(buffer);
        }
    }
}
