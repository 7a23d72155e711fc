package app.ui;

import java.nio.ByteBuffer;

/**
 * Type id 1812. It can only be built from a buffer.
 */
public class ElementRangeMessage extends SerializableException {
    public ElementRangeMessage(ByteBuffer buffer) {
        super(buffer);
    }

    @Override
    public short getType() {
        return 1812;
    }
}
