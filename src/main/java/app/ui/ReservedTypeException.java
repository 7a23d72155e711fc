package app.ui;

import java.nio.ByteBuffer;

/**
 * Failure of the reserved wire type -2.
 */
public class ReservedTypeException extends SerializableException {

    public ReservedTypeException() {
    }

    public ReservedTypeException(ByteBuffer in) {
        super(in);
    }

    @Override
    public short getType() {
        return -2;
    }
}
