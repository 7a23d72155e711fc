/*
 * Serializes a record that optionally carries a certificate record, after the superclass's fields.
 * The field group starts with a count byte. Each field then has a length, a marker and a payload.
 * On reading, the certificate marker rebuilds a record through AbstractRecord2.deserialize, and
 * any other marker goes to addExtra. On writing, the certificate is emitted only when it is set.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CertifiedRecord extends AbstractRefRecord {

    private RecordBase certificate;

    public CertifiedRecord(RecordBase rec, AccessProviderImpl perms) {
        super(perms);
        certificate = rec;
    }

    private boolean flagged = false;

    public RecordBase getCertificate() {
        return certificate;
    }

    @Override
    public short getType() {
        return 71;
    }

    public CertifiedRecord() {
    }

    @Override
    public int readFieldCount(ByteBuffer in) {
        int idx = 0;
        idx = super.readFieldCount(in);
        // The count is one signed byte. Each field is a two-byte unsigned length, then a four-byte
        // marker, then the payload. start is taken after the marker, so readExtra gets both the
        // payload start and its length.
        for (int fields = in.get(), i = 0; i < fields; i++) {
            int length = BufferCodec.readUnsignedShort(in);
            int marker = in.getInt();
            int start = in.position();
            switch (marker) {
            case -73488963:
                certificate = (RecordBase) AbstractRecord2.deserialize(in);
                break;
            default:
                addExtra(in, length, marker, idx);
            }
            readExtra(in, start, length, marker);
        }
        // Returns the superclass's result plus one; that same idx is what addExtra received.
        return idx + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer out) {
        int idx = 0;
        idx = super.writeFieldCount(out);
        byte fields = 0;
        // pos marks the reserved count byte, which is handed to writeCountedExtras together with
        // the number of fields written here.
        int pos = reserveByte(out);
        int start;
        // A null certificate writes no field, so a reader leaves certificate unset.
        if (certificate != null) {
            fields++;
            start = reserveLength(out, -73488963);
            certificate.toBytes(out);
            patchLength(out, start);
        }
        writeCountedExtras(out, fields, pos, idx);
        return idx + 1;
    }
}
