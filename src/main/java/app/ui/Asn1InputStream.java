/*
 * Reads BER/DER-encoded ASN.1 values one at a time from a byte stream, returning null when the
 * input ends. readObject reads the tag byte, tag number and length, then chooses the result type
 * from the tag's class bits, the length form and the universal tag number. It hands content to
 * nested readers through definite- or indefinite-length substreams. readVector repeats readObject
 * until it returns null.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

public class Asn1InputStream {
    private final InputStream _in;
    private final int _limit;

    public Asn1InputStream(InputStream input) {
        this(input, Integer.MAX_VALUE);
    }

    public Asn1InputStream(InputStream input, int limit) {
        this._in = input;
        this._limit = limit;
    }

    public Asn1Encodable readObject() throws IOException {
        int tag = _in.read();
        // A read of -1 means the stream ended before a new object began, which readVector relies
        // on to stop.
        if (tag == -1) {
            return null;
        }

        // turn off looking for "00" while we resolve the tag
        setParsing(false);

        //
        // calculate tag number
        //
        int tagNo = Asn1Parser.readTagNumber(_in, tag);

        // Bit 0x20 marks a constructed encoding: a SEQUENCE tag byte 0x30 has it set, an OCTET
        // STRING byte 0x04 does not.
        boolean isConstructed = (tag & 0x20) != 0;

        //
        // calculate length
        //
        int length = Asn1Parser.readLength(_in, _limit);

        // readLength gives a negative value for the indefinite form, which only constructed
        // encodings may use.
        if (length < 0) // indefinite length method
        {
            if (!isConstructed) {
                throw new IOException(
                        "indefinite length primitive encoding encountered");
            }

            IndefiniteLengthStream indIn = new IndefiniteLengthStream(_in);
            // The nested reader uses this reader's limit.
            Asn1InputStream sp = new Asn1InputStream(indIn, _limit);

            // application class
            if ((tag & 0x40) != 0) {
                return new ConstructedTaggedParser(tagNo, sp);
            } else if ((tag & 0x80) != 0) {
                // context-specific class
                return new TaggedBerObject(tag, tagNo, indIn, _limit);
            } else {
                // Universal class with indefinite length accepts only OCTET STRING, SEQUENCE and
                // SET; any other tag number fails.
                switch (tagNo) {
                case 4: // OCTET STRING
                    return new BerOctetString(sp);
                case 16: // SEQUENCE
                    return new BerSequenceParser(sp);
                case 17: // SET
                    return new BerSetParser(sp);
                default:
                    throw new IOException("unknown BER object encountered");
                }
            }
        } else {
            // Exactly length bytes are exposed to the child; application and unknown constructed
            // tags copy them all into a byte array.
            DefiniteLengthStream defIn = new DefiniteLengthStream(_in, length);

            // application class
            if ((tag & 0x40) != 0) {
                // Bit 0x40 is tested before 0x80, so a tag byte with both set, such as 0xE0, takes
                // this application branch.
                return new Asn1Constructed(isConstructed, tagNo, defIn
                        .toByteArray());
            }

            // context-specific class
            if ((tag & 0x80) != 0) {
                return new TaggedBerObject(tag, tagNo, defIn, _limit);
            }

            if (isConstructed) {
                switch (tagNo) {
                case 4: // OCTET STRING
                    return new BerOctetString(new Asn1InputStream(defIn));
                case 16: // SEQUENCE
                    return new DerSequenceParser(new Asn1InputStream(defIn));
                case 17: // SET
                    return new DerSetParser(new Asn1InputStream(defIn));
                default:
                    return new UnknownObject(true, tagNo, defIn.toByteArray());
                }
            } else {
                switch (tagNo) {
                case 4: // OCTET STRING
                    return new DerOctetString(defIn);
                default:
                    return Asn1Parser.createPrimitive(tagNo, defIn
                            .toByteArray());
                }
            }
        }
    }

    private void setParsing(boolean isParsing) {
        if (_in instanceof IndefiniteLengthStream) {
            ((IndefiniteLengthStream) _in).setEofOn(isParsing);
        }
    }

    /**
     * Each child is converted to its primitive form before it is added.
     */
    Asn1Vector readVector() throws IOException {
        Asn1Vector v = new Asn1Vector();
        Asn1Encodable obj;
        while ((obj = readObject()) != null) {
            v.add(obj.toPrimitive());
        }

        return v;
    }

}
