package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 56 request applying a relation update; the reply is a RelationReply with the updated relation.
 */
public class ContainerBlock extends BaseElement implements ItemCallback2 {

    private RelationUpdate update;
    private AccessProvider signatureStart;
    private AccessProvider signatureEnd;
    private RelationReply reply;

    public ContainerBlock(RelationUpdate update, AccessProvider signProvider) {
        this.update = update;
        // Both markers share one copy of the signature.
        signatureStart = signProvider.copy();
        signatureEnd = signatureStart;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new RelationReply(buffer);
    }

    @Override
    public byte getType() {
        return 56;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void onItem(Relation relation) {
        reply = new RelationReply(relation);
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
        if (update == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            update.toBytes(buffer);
        }
        if (signatureEnd == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            signatureEnd.toBytes(buffer);
        }
    }
}
