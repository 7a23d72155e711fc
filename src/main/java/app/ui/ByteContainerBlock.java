package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 54 request closing with the given value; the reply is a CloseReply.
 */
public class ByteContainerBlock extends BaseElement implements CloseCallback {

    private byte value;
    private AccessProvider signatureStart;
    private AccessProvider signatureEnd;
    private CloseReply reply;

    public ByteContainerBlock(byte value, AccessProvider signProvider) {
        this.value = value;
        // Both markers share one copy of the signature.
        signatureStart = signProvider.copy();
        signatureEnd = signatureStart;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new CloseReply(buffer);
    }

    @Override
    public byte getType() {
        return 54;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void close() {
        reply = new CloseReply();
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
        buffer.put(value);
        if (signatureEnd == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            signatureEnd.toBytes(buffer);
        }
    }
}
