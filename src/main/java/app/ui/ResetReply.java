package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 49: the reply handed to a ResetCallback.
 */
public class ResetReply extends AbstractMessage2 {

    public ResetReply() {
    }

    @Override
    public void process(Object target) {
        ((ResetCallback) target).reset();
    }

    @Override
    public byte getType() {
        return 49;
    }

    public ResetReply(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
    }
}
