/*
 * Payload carrying a byte array that may be null; process hands the array to a BytesListener, and
 * the buffer form is the superclass part, then a presence flag byte, then a packed length and the
 * raw bytes.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class BytesMessage extends AbstractPayload {
    private byte[] payload;

    public BytesMessage(byte[] bytes) {
        this.payload = bytes;
    }

    @Override
    public void process(Object obj) {
        ((BytesListener) obj).onBytes(this.payload);
    }

    @Override
    public byte getType() {
        return 31;
    }

    public BytesMessage(ByteBuffer byteBuffer) {
        super(byteBuffer);
        assert byteBuffer != null;
        // Any non-zero flag means present, while toBytes always writes 1.
        if (byteBuffer.get() == 0) {
            this.payload = null;
        } else {
            int length = BufferCodec.readPackedInt(byteBuffer);
            // Rejects a negative length, or one larger than the bytes left, before the array is
            // allocated.
            if (length < 0 || length > byteBuffer.remaining()) {
                throw new BufferUnderflowException();
            }
            this.payload = new byte[length];
            byteBuffer.get(this.payload);
        }
    }

    @Override
    public void toBytes(ByteBuffer byteBuffer) {
        // Fields follow the superclass part in the same order the ByteBuffer constructor reads
        // them, so changing either side alone breaks decoding.
        super.toBytes(byteBuffer);
        assert byteBuffer != null;
        if (this.payload == null) {
            byteBuffer.put((byte) 0);
        } else {
            byteBuffer.put((byte) 1);
            BufferCodec.putPackedInt(this.payload.length, byteBuffer);
            byteBuffer.put(this.payload);
        }
    }

    @Override
    public String toString() {
        String message = super.toString();
        return message + "\t\tbyte0: " + this.payload + "\n";
    }
}
