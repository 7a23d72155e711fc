/*
 * Carries an optional byte array as a payload that is written to and rebuilt from a ByteBuffer,
 * then handed to a BytesReceiver by process. After the superclass fields, the wire form is one
 * presence byte. When that byte is non-zero it is followed by a packed length and then that many
 * raw bytes.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ByteArrayMessage4 extends AbstractPayload {

    public ByteArrayMessage4(byte bytes[]) {
        this.bytes = bytes;
    }

    /**
     * The target must implement BytesReceiver, or the cast throws ClassCastException.
     */
    @Override
    public void process(Object target) {
        ((BytesReceiver) target).receiveBytes(bytes);
    }

    @Override
    public byte getType() {
        return 9;
    }

    public ByteArrayMessage4(ByteBuffer bytebuffer) {
        super(bytebuffer);
        assert bytebuffer != null;
        // Reads in the same order toBytes writes: a zero presence byte means a null array, and any
        // other value means length and data follow.
        if (bytebuffer.get() == 0) {
            bytes = null;
        } else {
            int length = BufferCodec.readPackedInt(bytebuffer);
            // A negative length, or one longer than what is left, fails before any array is
            // allocated. For example, a length of 5 with 3 bytes remaining throws
            // BufferUnderflowException.
            if (length < 0 || length > bytebuffer.remaining())
                throw new BufferUnderflowException();
            bytes = new byte[length];
            bytebuffer.get(bytes);
        }
    }

    @Override
    public void toBytes(ByteBuffer bytebuffer) {
        super.toBytes(bytebuffer);
        assert bytebuffer != null;
        if (bytes == null) {
            bytebuffer.put((byte) 0);
        } else {
            bytebuffer.put((byte) 1);
            BufferCodec.putPackedInt(bytes.length, bytebuffer);
            bytebuffer.put(bytes);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        return s + "\t\tbyte0: " + bytes + "\n";
    }

    private byte bytes[];
}
