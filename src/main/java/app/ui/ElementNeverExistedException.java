package app.ui;

import java.nio.ByteBuffer;

/**
 * Type id 1801: the requested element was never created.
 */
public class ElementNeverExistedException extends ElementException {

    public ElementNeverExistedException(ByteBuffer buffer) {
        super(buffer);
    }

    public ElementNeverExistedException(KeyPair key) {
        super(key);
    }

    public KeyPair getKey() {
        return getElement();
    }

    @Override
    public short getType() {
        return 1801;
    }
}
