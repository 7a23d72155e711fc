/*
 * Message type 17 carrying an optional byte array, which it hands to a ByteReceiver handler when
 * processed. One constructor wraps an array for sending and the other decodes one after the base
 * fields. toBytes writes the same layout: a presence byte, then a packed length and the raw bytes.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ByteArrayMessage extends AbstractPayload {

    private byte[] bytes;

    public ByteArrayMessage(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public void process(Object handler) {
        ((ByteReceiver) handler).receive(this.bytes);
    }

    @Override
    public byte getType() {
        return 17;
    }

    public ByteArrayMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

        if (buffer.get() == 0) {
            this.bytes = null;
        } else {
            int length = BufferCodec.readPackedInt(buffer);
            // Rejects a negative length or one larger than the bytes left before allocating; for
            // example, a length of 100 with 40 bytes remaining throws.
            if (length < 0 || length > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            this.bytes = new byte[length];
            buffer.get(this.bytes);
        }

    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;

        if (this.bytes == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putPackedInt(this.bytes.length, buffer);
            buffer.put(this.bytes);
        }

    }

    @Override
    public String toString() {
        String text = super.toString();
        text = text + "\t\tbyte0: " + this.bytes + "\n";
        return text;
    }
}
