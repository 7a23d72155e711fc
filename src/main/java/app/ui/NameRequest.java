package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 58 request looking up a name between two keys; the reply is a NameReply.
 */
public class NameRequest extends BaseElement implements NameCallback {

    private String commandHashSignature;
    private ElementKey minKey;
    private ElementKey maxKey;
    private String searchString;
    private String returnedRange;
    private String orderString;
    private AccessProvider signatureStart;
    private AccessProvider signatureEnd;
    private NameReply reply;

    public NameRequest(String commandHashSignature, ElementKey minKey, ElementKey maxKey, String searchString, String returnedRange, String orderString, AccessProvider signProvider) {
        this.commandHashSignature = commandHashSignature;
        this.minKey = minKey;
        this.maxKey = maxKey;
        this.searchString = searchString;
        this.returnedRange = returnedRange;
        this.orderString = orderString;
        // Both markers share one copy of the signature.
        signatureStart = signProvider.copy();
        signatureEnd = signatureStart;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new NameReply(buffer);
    }

    @Override
    public byte getType() {
        return 58;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void onName(String name) {
        reply = new NameReply(name);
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
        if (commandHashSignature == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(commandHashSignature, buffer);
        }
        if (minKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            minKey.toBytes(buffer);
        }
        if (maxKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            maxKey.toBytes(buffer);
        }
        if (searchString == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(searchString, buffer);
        }
        if (returnedRange == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(returnedRange, buffer);
        }
        if (orderString == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(orderString, buffer);
        }
        if (signatureEnd == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            signatureEnd.toBytes(buffer);
        }
    }
}
