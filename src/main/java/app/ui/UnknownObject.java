package app.ui;

import java.io.IOException;
import java.util.Arrays;

/**
 * A universal-class value of a type that is not decoded, kept as its tag and raw contents.
 */
public class UnknownObject extends Asn1Object {
    private final boolean constructed;
    private final int tag;
    private final byte[] data;

    public UnknownObject(boolean constructed, int tag, byte[] data) {
        this.constructed = constructed;
        this.tag = tag;
        this.data = data;
    }

    @Override
    boolean asn1Equals(Asn1Primitive o) {
        if (!(o instanceof UnknownObject)) {
            return false;
        }
        UnknownObject other = (UnknownObject) o;
        return constructed == other.constructed && tag == other.tag && Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        return tag ^ Arrays.hashCode(data);
    }

    @Override
    void encode(Asn1OutputStreamBase out) throws IOException {
        out.writeEncoded((constructed ? 0x20 : 0) | tag, data);
    }
}
