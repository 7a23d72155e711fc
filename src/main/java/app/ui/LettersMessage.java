/*
 * Serializable exception read from a buffer that carries two ints, a header value and a length.
 * Only the length is used, as the argument of the Acceptor.letters message in both the translated
 * and the localized form.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LettersMessage
    extends SerializableException {

    public LettersMessage(ByteBuffer buf) {
        super(buf);
    }

    @Override
    public short getType() {
        return 1805;
    }

    @Deprecated
    private int headerValue;
    private int length;

    @Override
    protected void skipCustomData(ByteBuffer buf, int pos) {
        // Reads the two ints in the same order that writeCustomData writes them; swapping either
        // side would mix up header and length.
        headerValue = buf.getInt();
        length = buf.getInt();
    }

    @Override
    protected void writeCustomData(ByteBuffer buf) {
        buf.putInt(headerValue);
        buf.putInt(length);
    }

    @Override
    public String getMessage() {
        return Messages.translate("Acceptor.letters", LocaleConstants.DEFAULT,
            new Object[]{length});
    }

    @Override
    public String getLocalizedMessage() {
        return Messages.getString("Acceptor.letters", length);
    }

}
