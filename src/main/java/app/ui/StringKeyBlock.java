package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 64 request for the string of an element; the reply is a StringReply.
 */
public class StringKeyBlock extends BaseElement implements StringCallback {

    private String commandHashSignature;
    private ElementKey elementKey;
    private StringReply reply;

    public StringKeyBlock(String commandHashSignature, ElementKey elementKey) {
        this.commandHashSignature = commandHashSignature;
        this.elementKey = elementKey;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
        return new StringReply(buffer);
    }

    @Override
    public byte getType() {
        return 64;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void onString(String result) {
        reply = new StringReply(result);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (commandHashSignature == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(commandHashSignature, buffer);
        }
        if (elementKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            elementKey.toBytes(buffer);
        }
    }
}
