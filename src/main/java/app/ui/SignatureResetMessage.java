package app.ui;

import java.nio.ByteBuffer;

/**
 * Empty type-0x09 record; processing it tells the recipient that the signature exchange finished.
 */
public class SignatureResetMessage extends AbstractRecord {

    public SignatureResetMessage() {
    }

    @Override
    public void process(Object recipient) {
        ((VoidCompletion) recipient).onComplete();
    }

    @Override
    public byte getType() {
        return 0x09;
    }

    /**
     * Creates an instance of this class by reading from the given buffer.
     *
     * @param src the buffer to read from
     */
    public SignatureResetMessage(ByteBuffer src) {
        // Carries no body; only the base record fields are read.
        super(src);
        assert src != null;
    }

    @Override
    public void toBytes(ByteBuffer dest) {
        super.toBytes(dest);
        assert dest != null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
