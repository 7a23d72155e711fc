package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 70 request reporting a finished task with its payload; the reply is a DoneReply.
 */
public class DoneMessage extends BaseElement implements DoneCallback {

    private String payload;
    private AccessProvider signatureStart;
    private AccessProvider signatureEnd;
    private DoneReply reply;

    public DoneMessage(String payload, AccessProvider signProvider) {
        this.payload = payload;
        // Both markers share one copy of the signature.
        signatureStart = signProvider.copy();
        signatureEnd = signatureStart;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new DoneReply(buffer);
    }

    @Override
    public byte getType() {
        return 70;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void done() {
        reply = new DoneReply();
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
        if (payload == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(payload, buffer);
        }
        if (signatureEnd == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            signatureEnd.toBytes(buffer);
        }
    }
}
