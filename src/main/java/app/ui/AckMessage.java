/*
 * A serializable message type that adds no fields; getType always reports the code 1831.
 */
package app.ui;

public class AckMessage extends SerializableException {

    @Override
    public short getType() {
        return 1831;
    }
}
