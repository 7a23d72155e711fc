package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 65: the reply handed to a StringCallback.
 */
public class StringReply extends AbstractMessage2 {

    private String result;

    public StringReply(String result) {
        this.result = result;
    }

    @Override
    public void process(Object target) {
        ((StringCallback) target).onString(result);
    }

    @Override
    public byte getType() {
        return 65;
    }

    public StringReply(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        if (buffer.get() == 0) {
            result = null;
        } else {
            result = BufferCodec.readChars(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (result == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(result, buffer);
        }
    }
}
