/*
 * Carries an optional string after the base envelope fields, encoded as a presence byte followed
 * by BufferCodec's character form. The text constructor builds a message for sending, and the
 * buffer constructor decodes what toBytes writes, in the same order. Like the other envelopes
 * here, it uses a fixed partition with NO_PARTITION as its key.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 24 envelope holding an optional string. It is sequenced, and a refresh callback installs a
 * ConfirmationMessage.
 */
public class StringMessage extends AbstractEnvelope implements RefreshHandler {

    private String text;
    private ConfirmationMessage payload;

    public StringMessage(String text) {
        this.text = text;
    }

    @Override
    public byte getType() {
        return 24;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    @Override
    public void onRefresh() {
        this.payload = new ConfirmationMessage();
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public boolean isSequenced() {
        return true;
    }

    public StringMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

        if (buffer.get() == 0) {
            this.text = null;
        } else {
            // A present string is read with readChars, the counterpart of putChars in toBytes, so
            // the two must change together.
            this.text = BufferCodec.readChars(buffer);
        }

    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;

        if (this.text == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putChars(this.text, buffer);
        }

    }

    @Override
    public String toString() {
        String result = super.toString();
        result = result + "\t\tstring1: " + this.text + "\n";
        return result;
    }
}
