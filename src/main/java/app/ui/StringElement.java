/*
 * Carries one optional string as a message: a presence byte, then the characters, read back in the
 * same order. On processing, the string is handed to a LabelHandler through setLabel.
 */
package app.ui;

import java.nio.ByteBuffer;

public class StringElement extends AbstractMessage2 {

    private String value;

    public StringElement(String label) {
        value = label;

    }

    /**
     * The processor must implement LabelHandler, otherwise the cast throws ClassCastException.
     */
    @Override
    public void process(Object proc) {
        ((LabelHandler) proc).setLabel(value);

    }

    @Override
    public byte getType() {
        return 91;
    }

    public StringElement(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        // Zero means null and any other byte means characters follow, so null and an empty string
        // stay distinct.
        if (buffer.get() == 0) {
            value = null;
        } else {
            value = BufferCodec.readChars(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (value == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(value, buffer);
        }

    }

    @Override
    public String toString() {
        String result = super.toString();
        String nl = "\n";
        result += "\t\tstring0: " + value + nl;
        return result;
    }

}
