/*
 * Exception type whose only addition is a fixed type code.
 */
package app.ui;

public class SimpleTypedMessage extends SerializableException {

    @Override
    public short getType() {
        return 7709;
    }
}
