package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 71: the reply handed to a DoneCallback.
 */
public class DoneReply extends AbstractMessage2 {

    public DoneReply() {
    }

    @Override
    public void process(Object target) {
        ((DoneCallback) target).done();
    }

    @Override
    public byte getType() {
        return 71;
    }

    public DoneReply(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
    }
}
