/*
 * Encodes values into byte arrays of exact length when the size is not known up front. Subclasses
 * write into a ByteBuffer, and a write that overflows is retried with twice the buffer size.
 */
package app.ui;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * Resizes the buffer if size changes
 */
public abstract class ResizingCodec<K> implements Codec<K> {
    /**
     * Doubled on each overflow and set to the last encoded length. For example, 250 bytes overflow
     * 100 and 200, fit in 400, and then leave 250 here.
     */
    private int bufferSize = 100;

    @Override
    public byte[] encode(K val) {
        int estimatedSize;
        while (true) {
            try {
                estimatedSize = estimateSize(val);
                byte[] buff = new byte[estimatedSize];
                ByteBuffer bBuff = ByteBuffer.wrap(buff);
                writeTo(val, bBuff);
                bBuff.flip();
                // After flip, remaining is the number of bytes written. A buffer that is only
                // partly filled is copied to that exact length.
                bufferSize = bBuff.remaining();
                if (bBuff.remaining() == buff.length) {
                    return buff;
                } else {
                    buff = new byte[bBuff.remaining()];
                    bBuff.get(buff);
                    return buff;
                }
            } catch (BufferOverflowException e) {
                bufferSize *= 2;
            }
        }
    }

    /**
     * Default implementation returns bufferSize
     */
    protected int estimateSize(K val) {
        return bufferSize;
    }

    protected abstract void writeTo(K val, ByteBuffer buff);

    @Override
    public final K decode(byte[] buff, int off) {
        return readFrom(ByteBuffer.wrap(buff, off, buff.length-off));
    }

    protected abstract K readFrom(ByteBuffer buff);
}
