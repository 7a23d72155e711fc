package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 52 request for the relations of the signer; the reply is a RelationsReply.
 */
public class SignedRelationBlock extends BaseElement implements ItemsCallback {

    private AccessProvider signatureStart;
    private AccessProvider signatureEnd;
    private RelationsReply reply;

    public SignedRelationBlock(AccessProvider signProvider) {
        // Both markers share one copy of the signature.
        signatureStart = signProvider.copy();
        signatureEnd = signatureStart;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new RelationsReply(buffer);
    }

    @Override
    public byte getType() {
        return 52;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void onItems(Relation[] services) {
        reply = new RelationsReply(services);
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
