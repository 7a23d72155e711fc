package app.ui;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads whole ASN.1 values from bytes, and holds the tag, length and primitive decoding shared
 * with Asn1InputStream.
 */
public class Asn1Parser {
    private final InputStream in;
    private final int limit;

    public Asn1Parser(byte[] data) {
        this(new ByteArrayInputStream(data), data.length);
    }

    public Asn1Parser(InputStream in, int limit) {
        this.in = in;
        this.limit = limit;
    }

    /**
     * The next value in primitive form, or null at the end of the input.
     */
    public Asn1Primitive parseObject() throws IOException {
        Asn1Encodable obj = new Asn1InputStream(in, limit).readObject();
        return obj == null ? null : obj.toPrimitive();
    }

    /**
     * The low five bits of the identifier octet, or for 0x1f the following base-128 octets.
     */
    static int readTagNumber(InputStream in, int tag) throws IOException {
        int tagNo = tag & 0x1f;
        if (tagNo == 0x1f) {
            tagNo = 0;
            int b = in.read();
            if ((b & 0x7f) == 0) {
                throw new IOException("corrupted stream - invalid high tag number found");
            }
            while (b >= 0 && (b & 0x80) != 0) {
                tagNo |= (b & 0x7f);
                tagNo <<= 7;
                b = in.read();
            }
            if (b < 0) {
                throw new EOFException("EOF found inside tag value.");
            }
            tagNo |= (b & 0x7f);
        }
        return tagNo;
    }

    /**
     * The definite length, or -1 for the indefinite form.
     */
    static int readLength(InputStream in, int limit) throws IOException {
        int length = in.read();
        if (length < 0) {
            throw new EOFException("EOF found when length expected");
        }
        if (length == 0x80) {
            return -1;
        }
        if (length > 127) {
            int size = length & 0x7f;
            if (size > 4) {
                throw new IOException("DER length more than 4 bytes: " + size);
            }
            length = 0;
            for (int i = 0; i < size; i++) {
                int next = in.read();
                if (next < 0) {
                    throw new EOFException("EOF found reading length");
                }
                length = (length << 8) + next;
            }
            if (length < 0) {
                throw new IOException("corrupted stream - negative length found");
            }
            if (length >= limit) {
                throw new IOException("corrupted stream - out of bounds length found");
            }
        }
        return length;
    }

    static Asn1Primitive createPrimitive(int tagNo, byte[] bytes) throws IOException {
        switch (tagNo) {
        case 4: // OCTET STRING
            return new DerOctetString(bytes);
        case 6: // OBJECT IDENTIFIER
            return new ObjectIdentifier(bytes);
        case 12: // UTF8String
        case 19: // PrintableString
        case 20: // T61String
        case 22: // IA5String
        case 26: // VisibleString
        case 30: // BMPString
            return new TextValue(tagNo, bytes);
        case 28: // UniversalString
            return new BinaryText(bytes);
        default:
            return new UnknownObject(false, tagNo, bytes);
        }
    }
}
