/*
 * Decodes and encodes one byte range with its content: version byte 1, start and end as longs,
 * then end minus start data bytes. toRange hands the same data array to the new ByteRange.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SerializedRange implements Cloneable {
    private long start;
    private long end;
    private byte data[];

    public SerializedRange(ByteBuffer r) {
        byte version = r.get();
        assert version == 1;

        start = r.getLong();
        end = r.getLong();
        long length = end - start;
        // Checking the length against the bytes left in the buffer also keeps it within int range,
        // so the cast below cannot overflow.
        if (end < start || length < 0 || length > r.remaining())
            throw new IllegalArgumentException("Invalid range: start=" + start + ", end=" + end + ", remaining=" + r.remaining());
        data = new byte[(int) length];
        r.get(data);
    }

    public ByteRange toRange() {
        return new ByteRange(start, end, data);
    }

    public void toBytes(ByteBuffer n) {
        n.put((byte) 1);
        n.putLong(start);
        n.putLong(end);
        n.put(data);
    }

    public static SerializedRange read(ByteBuffer r) {
        return new SerializedRange(r);
    }

    public SerializedRange copy() {
        try {
            return (SerializedRange) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new LinkedRuntimeException(e);
        }
    }

    @Override
    public Object clone() {
        return copy();
    }
}
