package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 59: the reply handed to a NameCallback.
 */
public class NameReply extends AbstractMessage2 {

    private String name;

    public NameReply(String name) {
        this.name = name;
    }

    @Override
    public void process(Object target) {
        ((NameCallback) target).onName(name);
    }

    @Override
    public byte getType() {
        return 59;
    }

    public NameReply(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        if (buffer.get() == 0) {
            name = null;
        } else {
            name = BufferCodec.readChars(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (name == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(name, buffer);
        }
    }
}
