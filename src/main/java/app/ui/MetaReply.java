package app.ui;

import java.nio.ByteBuffer;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The reply to a meta request. The request reads the reply's fields and says how they reach the
 * callback that was queued with it.
 */
public class MetaReply extends BinaryRecord {
    private final byte type;
    private final Consumer<Object> delivery;
    private final Consumer<ByteBuffer> writer;

    public MetaReply(ByteBuffer buffer, byte type, Function<ByteBuffer, Consumer<Object>> reader) {
        super(buffer);
        this.type = type;
        this.delivery = reader.apply(buffer);
        this.writer = null;
    }

    /** A reply to send: its type, and the writer of the fields that follow the type byte. */
    public MetaReply(byte type, Consumer<ByteBuffer> writer) {
        this.type = type;
        this.delivery = null;
        this.writer = writer;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        writer.accept(buffer);
    }

    /**
     * The base class reads the type byte before the constructor knows which type the request
     * expects, so there is nothing to compare it with yet.
     */
    @Override
    protected void checkType(byte type) {
    }

    @Override
    public void process(Object target) {
        delivery.accept(target);
    }

    @Override
    public byte getType() {
        return type;
    }

    /** Reads a presence byte, then the value when it is 1. */
    static <T> T readOptional(ByteBuffer buffer, Function<ByteBuffer, T> reader) {
        return buffer.get() == 0 ? null : reader.apply(buffer);
    }

    /** Writes a presence byte, then the value when there is one. */
    static void putOptional(ByteBuffer buffer, Object value, Consumer<ByteBuffer> writer) {
        if (value == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            writer.accept(buffer);
        }
    }

    /** Writes a packed count, then each element. */
    static <T> void putArray(ByteBuffer buffer, T[] values, Consumer<T> writer) {
        putOptional(buffer, values, b -> {
            BufferCodec.putPackedInt(values.length, b);
            for (T value : values) {
                writer.accept(value);
            }
        });
    }
}
