package app.ui;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The contents of one indefinite-length ASN.1 value, ended by the two zero bytes of the
 * end-of-contents marker. While a tag is being resolved the marker check is turned off.
 */
class IndefiniteLengthStream extends InputStream {
    private final InputStream in;
    private boolean eofOn = true;
    private boolean eofReached;

    IndefiniteLengthStream(InputStream in) {
        this.in = in;
    }

    void setEofOn(boolean eofOn) {
        this.eofOn = eofOn;
    }

    @Override
    public int read() throws IOException {
        if (eofReached) {
            return -1;
        }
        int b = in.read();
        if (b < 0) {
            throw new EOFException("EOF found inside indefinite length object");
        }
        if (eofOn && b == 0) {
            if (in.read() != 0) {
                throw new IOException("malformed end-of-contents marker");
            }
            eofReached = true;
            if (in instanceof IndefiniteLengthStream) {
                ((IndefiniteLengthStream) in).setEofOn(true);
            }
            return -1;
        }
        return b;
    }
}
