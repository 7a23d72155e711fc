package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 51: the reply handed to a LabelCallback.
 */
public class LabelReply extends AbstractMessage2 {

    private String label;

    public LabelReply(String label) {
        this.label = label;
    }

    @Override
    public void process(Object target) {
        ((LabelCallback) target).onLabel(label);
    }

    @Override
    public byte getType() {
        return 51;
    }

    public LabelReply(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        if (buffer.get() == 0) {
            label = null;
        } else {
            label = BufferCodec.readChars(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (label == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(label, buffer);
        }
    }
}
