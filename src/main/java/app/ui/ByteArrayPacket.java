/*
 * Payload of type 5 that carries a byte array, which may be null, and hands it to a
 * CertificateBytesListener when processed. A present array goes on the wire as a flag byte 1, a
 * packed length and the raw bytes; a null array is a single 0 byte.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ByteArrayPacket extends AbstractPayload {
    
    private byte[] bytes;
    
    public ByteArrayPacket(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public void process(final Object target) {
        ((CertificateBytesListener) target).onCertificateBytes(bytes);
    }

    @Override
    public byte getType() {
        return 5;
    }

    public ByteArrayPacket(final ByteBuffer bb) {
        super(bb);
        assert bb != null;
        if (bb.get() == 0)
            bytes = null;
        else {
            int length = BufferCodec.readPackedInt(bb);
            // The length is checked against the bytes still in the buffer before anything is
            // allocated. A length of 10 with 4 bytes remaining throws BufferUnderflowException
            // instead of creating a 10-byte array.
            if (length < 0 || length > bb.remaining())
                throw new BufferUnderflowException();
            bytes = new byte[length];
            bb.get(bytes);
        }
    }

    @Override
    public void toBytes(final ByteBuffer bb) {
        super.toBytes(bb);
        assert bb != null;
        if (bytes == null)
            bb.put((byte) 0);
        else {
            bb.put((byte) 1);
            // The order is packed length, then content; the reading constructor expects exactly
            // this.
            BufferCodec.putPackedInt(bytes.length, bb);
            bb.put(bytes);
        }
    }

    @Override
    public String toString() {
        String ret = super.toString();
        ret += "\t\tbyte0: " + bytes + "\n";
        return ret;
    }
}
