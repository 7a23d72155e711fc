/*
 * Payload holding one byte array, encoded as a presence flag, a packed length and the raw bytes.
 * Processing hands the array to a ByteArrayCallback visitor.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RawBytesMessage extends AbstractPayload {

    /**
     * The array constructor keeps the caller's array itself, so later changes to it show here.
     * Null is encoded as a single 0 byte; an empty array is a 1 flag with length 0.
     */
    private byte[] bytes; // byte[]

    @Override
    public void process(Object visitor) {
        ((ByteArrayCallback) visitor).onBytes(bytes);
    }
    
    public RawBytesMessage(byte[] bytes) {
        super();
        this.bytes = bytes;
    }

    @Override
    public byte getType() {
        return 19;
    }

    /**
     * The length is checked before allocating. A negative value or one above remaining(), for
     * example 10 with 4 bytes left, throws BufferUnderflowException instead.
     */
    public RawBytesMessage(ByteBuffer bytes) {
        super(bytes);
        assert (null != bytes);

        // read byte0

        if (bytes.get() == 0) {

            this.bytes = null;
            
        } else {
            
            int length = BufferCodec.readPackedInt(bytes);
            if (length < 0 || length > bytes.remaining()) {
                throw new BufferUnderflowException();
            }
            this.bytes = new byte[length];
            bytes.get(this.bytes);
        
        }

    }

    
    /**
     * Writes the same flag, length and bytes layout that the buffer constructor reads.
     */
    @Override
    public void toBytes(ByteBuffer bytes) {

        super.toBytes(bytes);

        assert (bytes != null);

        // write byte0

        if (this.bytes == null) {

            bytes.put((byte) 0);
            
        } else {
            
            bytes.put((byte) 1);

            BufferCodec.putPackedInt(this.bytes.length, bytes);
            bytes.put(this.bytes);

        }

    }

    @Override
    public String toString() {

        String parent = super.toString();
        String result = "";
        result += parent;
        result += "\t\t" + "byte0" + ": " + bytes + "\n";
        return result;

    }
}
