package app.ui;

import java.nio.ByteBuffer;

/**
 * An upper-case activation code with dashes and spaces removed, so differently typed forms compare
 * equal.
 */
public class ActivationCode implements BinaryWritable {

    private final String code;

    public ActivationCode(final String code) {
        assert(code!= null);

        // For example, "ab-cd ef" becomes "ABCDEF".
        this.code = code.toUpperCase().replace("-", "").replace(" ", "");
    }

    /**
     * The read path skips the normalization and keeps the stored string as it is.
     */
    public ActivationCode(final ByteBuffer buf) {
        final byte version= buf.get();
        assert(version== 1);

        code= Codec2.readString(buf);
    }

    public String getString() {
        return code;
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public boolean equals(final Object o) {
        if (o== null) {
            return false;
        }

        if (o instanceof ActivationCode) {
            final ActivationCode ca= (ActivationCode)o;

            return code.equals(ca.code);
        }

        return false;
    }

    @Override
    public String toString() {
        return toDisplayString();
    }

    public String toDisplayString() {
        return new CodeFormatter(getString()).format();
    }

    public static ActivationCode read(ByteBuffer buf) {
        return new ActivationCode(buf);
    }


    @Override
    public void toBytes(final ByteBuffer buf) {
        // Version byte 1 comes first and is checked, under assertions, when it is read back.
        buf.put((byte)1);
        Codec2.putString(code, buf);
    }
}
