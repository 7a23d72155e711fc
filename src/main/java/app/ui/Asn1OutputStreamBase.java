package app.ui;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes ASN.1 values as tag, definite length and contents.
 */
public abstract class Asn1OutputStreamBase extends FilterOutputStream {
    public Asn1OutputStreamBase(OutputStream out) {
        super(out);
    }

    public abstract void writeObject(Object obj) throws IOException;

    /**
     * Short form below 128, otherwise 0x80 plus the count of the big-endian length bytes.
     */
    void writeLength(int length) throws IOException {
        if (length > 127) {
            int size = 1;
            for (int val = length; (val >>>= 8) != 0; size++) {
            }
            write((byte) (size | 0x80));
            for (int i = (size - 1) * 8; i >= 0; i -= 8) {
                write((byte) (length >> i));
            }
        } else {
            write((byte) length);
        }
    }

    void writeEncoded(int tag, byte[] bytes) throws IOException {
        write(tag);
        writeLength(bytes.length);
        write(bytes);
    }

    void writeNull() throws IOException {
        write(0x05);
        write(0x00);
    }
}
