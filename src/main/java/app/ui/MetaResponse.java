/*
 * A serializable message with type code 1814 that can only be built by reading it from a
 * ByteBuffer.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MetaResponse extends SerializableException {
    public MetaResponse(ByteBuffer buffer) {
        super(buffer);
    }

    @Override
    public short getType() {
        return 1814;
    }

}
