/*
 * A serializable exception message identified by type code 0x961, built either empty or read from
 * a buffer by its superclass.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FailureMessage extends SerializableException {
    public static final short TYPE = 0x961;

    public FailureMessage(final ByteBuffer bb) {
        super(bb);
    }

    public FailureMessage() {
    }

    @Override
    public short getType() {
        return TYPE;
    }
}
