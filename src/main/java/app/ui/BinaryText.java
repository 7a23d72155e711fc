package app.ui;

/**
 * A UniversalString (four bytes a character); its string form is '#' and the hex of its encoding.
 */
public class BinaryText extends TextValue {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public BinaryText(byte[] data) {
        super(28, data);
    }

    @Override
    public String getString() {
        StringBuilder buf = new StringBuilder("#");
        for (byte b : getEncoded()) {
            buf.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return buf.toString();
    }
}
