package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 48 request to reset a property of entities over a range of values; the reply is a ResetReply.
 */
public class ResetRequest extends BaseElement implements ResetCallback {

    private String namespace;
    private String[] entityNames;
    private String propertyName;
    private String from;
    private String until;
    private AccessProvider signatureStart;
    private AccessProvider signatureEnd;
    private ResetReply reply;

    public ResetRequest(String namespace, String[] entityNames, String propertyName, String from, String until, AccessProvider signProvider) {
        this.namespace = namespace;
        this.entityNames = entityNames;
        this.propertyName = propertyName;
        this.from = from;
        this.until = until;
        // Both markers share one copy of the signature.
        signatureStart = signProvider.copy();
        signatureEnd = signatureStart;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new ResetReply(buffer);
    }

    @Override
    public byte getType() {
        return 48;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void reset() {
        reply = new ResetReply();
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
        if (namespace == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(namespace, buffer);
        }
        if (entityNames == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putPackedInt(entityNames.length, buffer);
            for (String element : entityNames) {
                BufferCodec.putChars(element, buffer);
            }
        }
        if (propertyName == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(propertyName, buffer);
        }
        if (from == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(from, buffer);
        }
        if (until == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(until, buffer);
        }
        if (signatureEnd == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            signatureEnd.toBytes(buffer);
        }
    }
}
