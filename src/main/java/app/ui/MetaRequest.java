/*
 * A serializable message with type code 1811. It is either read from a ByteBuffer or created empty
 * through the protected constructor.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MetaRequest extends SerializableException {

    public MetaRequest(ByteBuffer buffer) {
        super(buffer);
    }

    protected MetaRequest() {
    }

    @Override
    public short getType() {
        return 1811;
    }
}
