/*
 * Exception whose only custom data is a text string; skipCustomData reads it from the buffer,
 * writeCustomData writes it back, and getText exposes it.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TextMessage2 extends SerializableException {

    private String text;

    @Override
    public short getType() {
        return 1816;
    }

    public String getText() {
        return text;
    }

    public TextMessage2(ByteBuffer buf) {
        super(buf);
    }

    @Override
    protected void skipCustomData(ByteBuffer buf, int pos) {
        this.text = BufferCodec.readString(buf);
    }

    @Override
    protected void writeCustomData(ByteBuffer buf) {
        BufferCodec.putString(text, buf);
    }

}
