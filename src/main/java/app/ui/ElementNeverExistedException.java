package app.ui;

import java.nio.ByteBuffer;

/**
 * Type id 1801: the requested element was never created.
 */
public class ElementNeverExistedException extends SerializableException {
    private KeyPair key;

    public ElementNeverExistedException(ByteBuffer buffer) {
        super(buffer);
    }

    public ElementNeverExistedException(KeyPair key) {
        this.key = key;
    }

    public KeyPair getKey() {
        return key;
    }

    @Override
    public short getType() {
        return 1801;
    }
}
