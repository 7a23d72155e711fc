package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * A message containing a single unstructured byte array.
 */

public class ByteArrayMessage2 extends AbstractPayload {

    /**
     * The unstructured data.
     */
    private byte[] data;

    /**
     * Create a new instance with the specified data.
     *
     * @param data the data
     */
    public ByteArrayMessage2(byte[] data) {
        this.data = data;
    }

    /**
     * Hand the data over to the specified ByteListener.
     *
     * @param peer the receiver
     */
    @Override
    public void process(Object peer) {
        ((ByteListener) peer).receive(data);
    }
    
    @Override
    public byte getType() {
        return 37;
    }

    /**
     * Create an instance from the buffer without validation.
     *
     * @param buffer the marshalled data
     */
    public ByteArrayMessage2(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        // A leading flag byte keeps null apart from an empty array: 0 means null, otherwise a
        // packed length follows.
        if (buffer.get() == 0) {
            data = null;
        }
        else {
            int length = BufferCodec.readPackedInt(buffer);
            // The length is checked against the remaining bytes before allocating, so a corrupt
            // length fails without allocating a large array.
            if (length < 0 || length > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            data = new byte[length];
            buffer.get(data);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (data == null) {
            buffer.put((byte) 0);
        }
        else {
            buffer.put((byte) 1);
            BufferCodec.putPackedInt(data.length, buffer);
            buffer.put(data);
        }
    }
    
    @Override
    public String toString() {
        String result = super.toString();
        // This prints the array reference, not its contents.
        result += "\t\tbyte0: "+data+"\n";
        return result;
    }

}
