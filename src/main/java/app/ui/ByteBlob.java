/*
 * Holds a byte array that is framed as a packed-int length followed by that many raw bytes. The
 * buffer constructor and read decode that frame, and toBytes writes it back. getData wraps the
 * same array without copying, and the byte[] constructor keeps the caller's array rather than a
 * copy.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ByteBlob {
    private byte[] data;
    private int offset = 0;
    private int length;

    public ByteBlob(ByteBuffer buffer) {
        this.length = BufferCodec.readPackedInt(buffer);
        // A negative length, or one larger than the bytes left, throws before anything is
        // allocated, so a corrupt header cannot over-read.
        if (this.length < 0 || this.length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        this.data = new byte[this.length];
        buffer.get(this.data);
    }

    public ByteBlob(byte[] data) {
        this.data = data;
        this.length = data.length;
    }

    public void toBytes(ByteBuffer target) {
        BufferCodec.putPackedInt(this.length, target);
        target.put(this.data, this.offset, this.length);
    }

    public static ByteBlob read(ByteBuffer buffer) {
        return new ByteBlob(buffer);
    }

    public ByteBuffer getData() {
        return ByteBuffer.wrap(this.data, this.offset, this.length);
    }
}
