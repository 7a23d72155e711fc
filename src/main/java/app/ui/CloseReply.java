package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 55: the reply handed to a CloseCallback.
 */
public class CloseReply extends AbstractMessage2 {

    public CloseReply() {
    }

    @Override
    public void process(Object target) {
        ((CloseCallback) target).close();
    }

    @Override
    public byte getType() {
        return 55;
    }

    public CloseReply(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
    }
}
