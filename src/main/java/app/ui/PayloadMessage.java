/*
 * Exception whose only custom data is an ActivationCode, read from the buffer and written back to
 * it, with type code 1824.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PayloadMessage
    extends SerializableException {

    private ActivationCode payload;

    @Override
    protected void skipCustomData(ByteBuffer buf, int pos) {
        payload = ActivationCode.read(buf);
    }

    @Override
    protected void writeCustomData(ByteBuffer buf) {
        payload.toBytes(buf);
    }

    @Override
    public short getType() {
        return 1824;
    }

}
