package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 47: the reply handed to a SaveCallback.
 */
public class SaveReply extends AbstractMessage2 {

    public SaveReply() {
    }

    @Override
    public void process(Object target) {
        ((SaveCallback) target).save();
    }

    @Override
    public byte getType() {
        return 47;
    }

    public SaveReply(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
    }
}
