package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A context-specific tagged value. A constructed value with one element is taken as explicitly
 * tagged; with any other count as an implicitly tagged SEQUENCE; a primitive value as implicitly
 * tagged octets.
 */
public class TaggedBerObject extends Asn1TaggedObject {

    TaggedBerObject(int tag, int tagNo, InputStream in, int limit) throws IOException {
        super(true, tagNo, null);
        if ((tag & 0x20) != 0) {
            Asn1Vector v = new Asn1InputStream(in, limit).readVector();
            if (v.size() == 1) {
                obj = v.get(0);
            } else {
                explicit = false;
                obj = new SequenceValue(v);
            }
        } else {
            explicit = false;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                bytes.write(b);
            }
            obj = new DerOctetString(bytes.toByteArray());
        }
    }

    /**
     * Explicit tagging wraps the whole inner encoding; implicit tagging replaces the inner tag and
     * keeps its constructed bit.
     */
    @Override
    void encode(Asn1OutputStreamBase out) throws IOException {
        byte[] inner = obj.toPrimitive().getEncoded();
        if (explicit) {
            out.writeEncoded(0xa0 | tagNo, inner);
            return;
        }
        int pos = 1;
        int first = inner[pos++] & 0xff;
        if (first > 127) {
            pos += first & 0x7f;
        }
        byte[] contents = new byte[inner.length - pos];
        System.arraycopy(inner, pos, contents, 0, contents.length);
        out.writeEncoded(0x80 | (inner[0] & 0x20) | tagNo, contents);
    }
}
