package app.ui;

import java.nio.ByteBuffer;

/**
 * Empty type-0x0b record that signals completion of a list signature exchange.
 */
public class SignatureListResetMessage extends AbstractRecord {

    public SignatureListResetMessage() {
    }

    @Override
    public void process(Object recipient) {
        ((VoidCompletion) recipient).onComplete();
    }

    @Override
    public byte getType() {
        return 0x0b;
    }

    /**
     * Creates an instance of this class by reading from the given buffer.
     *
     * @param src the buffer to read from
     */
    public SignatureListResetMessage(ByteBuffer src) {
        // Carries no payload of its own; only the base record data is consumed.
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
