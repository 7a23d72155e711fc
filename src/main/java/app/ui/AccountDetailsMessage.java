/*
 * Decodes and encodes thirteen account fields as a keyed field list in a ByteBuffer, after
 * whatever the FlaggedMessage parent reads or writes first. readFieldCount and writeFieldCount
 * both call the parent before touching the buffer. Each then handles one list whose entries carry
 * a size, an int key and a value. Reading dispatches on the key, so entries may arrive in any
 * order. Writing emits a fixed order, skips null strings and always emits the boolean.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AccountDetailsMessage extends FlaggedMessage {
    /**
     * String fields left null are not written, and a read only assigns a field whose key appears
     * in the list.
     */
    private String email;
    private String company;
    private String phoneNumber;
    private String address;
    private String city;
    private String country;
    private String zipCode;
    private String state;
    private String fax;
    private String website;
    private String vatNumber;
    /**
     * Unlike the strings, this flag has no absent state: writeFieldCount always emits it, false
     * unless it was set.
     */
    private boolean newsletterOptIn;
    private String salutation;

    public AccountDetailsMessage() {
        // Passes true to the FlaggedMessage constructor, while NameAttributesMessage and
        // QuotaInfoMessage rely on the implicit no-argument one.
        super(true);
    }

    @Override
    public short getType() {
        // Type code that sets this message apart from its siblings here, which return 2982 and
        // 2983.
        return 2979;
    }

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        // The parent's data comes first in the buffer. Its return value is passed as base to
        // readUnknownField and is returned one higher at the end.
        int base = super.readFieldCount(buffer);
        // A single byte gives the number of entries that follow.
        byte count = buffer.get();

        for(int index = 0; index < count; ++index) {
            // Each entry header is an unsigned 16-bit size followed by the int key. valueStart
            // marks where the value begins, so the size can be measured from it.
            int size = BufferCodec.readUnsignedShort(buffer);
            int key = buffer.getInt();
            int valueStart = buffer.position();
            switch(key) {
                case -1303097336:
                    this.fax = BufferCodec.readChars(buffer);
                    break;
                case -1147692044:
                    this.address = BufferCodec.readChars(buffer);
                    break;
                case -1143844164:
                    this.newsletterOptIn = BufferCodec.readBoolean(buffer);
                    break;
                case -575189396:
                    this.state = BufferCodec.readChars(buffer);
                    break;
                case -508582744:
                    this.company = BufferCodec.readChars(buffer);
                    break;
                case 3367:
                    this.salutation = BufferCodec.readChars(buffer);
                    break;
                case 120609:
                    this.zipCode = BufferCodec.readChars(buffer);
                    break;
                case 3053931:
                    this.city = BufferCodec.readChars(buffer);
                    break;
                case 40698571:
                    this.vatNumber = BufferCodec.readChars(buffer);
                    break;
                case 96619420:
                    this.email = BufferCodec.readChars(buffer);
                    break;
                case 106642798:
                    this.phoneNumber = BufferCodec.readChars(buffer);
                    break;
                case 957831062:
                    this.country = BufferCodec.readChars(buffer);
                    break;
                case 1068872658:
                    this.website = BufferCodec.readChars(buffer);
                    break;
                default:
                    // Keys not matched above go to readUnknownField together with the declared
                    // size, the key and the base level.
                    this.readUnknownField(buffer, size, key, base);
            }

            // Called after every entry, known or not, with the value's start and declared size, so
            // the next header is read from the position this call leaves.
            this.skipToFieldEnd(buffer, valueStart, size, key);
        }

        // Reports one more level than the parent, the same value that writeFieldCount returns.
        return base + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        // The parent writes its data first. beginFieldList returns a position that endFieldList
        // later receives together with the final entry count.
        int base = super.writeFieldCount(buffer);
        byte fieldCount = 0;
        int lengthPos = this.beginFieldList(buffer);
        int mark;
        // Each present value is framed by beginField with its key and by endField with the mark
        // beginField returned, and it bumps the count. The write order need not match the read
        // switch, which dispatches by key.
        if (this.address != null) {
            ++fieldCount;
            mark = this.beginField(buffer, -1147692044);
            BufferCodec.putChars(this.address, buffer);
            this.endField(buffer, mark);
        }

        if (this.city != null) {
            ++fieldCount;
            mark = this.beginField(buffer, 3053931);
            BufferCodec.putChars(this.city, buffer);
            this.endField(buffer, mark);
        }

        if (this.company != null) {
            ++fieldCount;
            mark = this.beginField(buffer, -508582744);
            BufferCodec.putChars(this.company, buffer);
            this.endField(buffer, mark);
        }

        if (this.state != null) {
            ++fieldCount;
            mark = this.beginField(buffer, -575189396);
            BufferCodec.putChars(this.state, buffer);
            this.endField(buffer, mark);
        }

        if (this.vatNumber != null) {
            ++fieldCount;
            mark = this.beginField(buffer, 40698571);
            BufferCodec.putChars(this.vatNumber, buffer);
            this.endField(buffer, mark);
        }

        if (this.country != null) {
            ++fieldCount;
            mark = this.beginField(buffer, 957831062);
            BufferCodec.putChars(this.country, buffer);
            this.endField(buffer, mark);
        }

        if (this.email != null) {
            ++fieldCount;
            mark = this.beginField(buffer, 96619420);
            BufferCodec.putChars(this.email, buffer);
            this.endField(buffer, mark);
        }

        if (this.website != null) {
            ++fieldCount;
            mark = this.beginField(buffer, 1068872658);
            BufferCodec.putChars(this.website, buffer);
            this.endField(buffer, mark);
        }

        if (this.salutation != null) {
            ++fieldCount;
            mark = this.beginField(buffer, 3367);
            BufferCodec.putChars(this.salutation, buffer);
            this.endField(buffer, mark);
        }

        // The count moves into total, already one higher for the boolean written next. Example:
        // with only address and email set, fieldCount is 2 and total is 3; adding fax and zipCode
        // makes it 5.
        byte total = (byte)(fieldCount + 1);
        mark = this.beginField(buffer, -1143844164);
        BufferCodec.putBoolean(this.newsletterOptIn, buffer);
        this.endField(buffer, mark);
        if (this.fax != null) {
            ++total;
            mark = this.beginField(buffer, -1303097336);
            BufferCodec.putChars(this.fax, buffer);
            this.endField(buffer, mark);
        }

        if (this.phoneNumber != null) {
            ++total;
            mark = this.beginField(buffer, 106642798);
            BufferCodec.putChars(this.phoneNumber, buffer);
            this.endField(buffer, mark);
        }

        if (this.zipCode != null) {
            ++total;
            mark = this.beginField(buffer, 120609);
            BufferCodec.putChars(this.zipCode, buffer);
            this.endField(buffer, mark);
        }

        // total is written as the entry count, so it must equal the number of beginField calls
        // above; any new field needs both a beginField call and a count increment.
        this.endFieldList(buffer, total, lengthPos, base);
        return base + 1;
    }
}
