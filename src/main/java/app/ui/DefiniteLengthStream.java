package app.ui;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The contents of one definite-length ASN.1 value: exactly length bytes of the underlying stream.
 */
class DefiniteLengthStream extends InputStream {
    private final InputStream in;
    private int remaining;

    DefiniteLengthStream(InputStream in, int length) {
        this.in = in;
        this.remaining = length;
        if (length == 0) {
            parentEofDetect();
        }
    }

    /**
     * The contents are complete, so the enclosing indefinite-length stream looks for its
     * end-of-contents marker again.
     */
    private void parentEofDetect() {
        if (in instanceof IndefiniteLengthStream) {
            ((IndefiniteLengthStream) in).setEofOn(true);
        }
    }

    @Override
    public int read() throws IOException {
        if (remaining == 0) {
            return -1;
        }
        int b = in.read();
        if (b < 0) {
            throw new EOFException("DEF length " + remaining + " object truncated");
        }
        if (--remaining == 0) {
            parentEofDetect();
        }
        return b;
    }

    byte[] toByteArray() throws IOException {
        byte[] bytes = new byte[remaining];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) read();
        }
        return bytes;
    }
}
