/*
 * Reads and writes four optional string attributes as a keyed field list that follows the
 * FlaggedMessage parent's data in a ByteBuffer. readFieldCount and writeFieldCount each let the
 * parent go first, then handle one list whose entries carry a size, an int key and a value.
 * Reading dispatches by key, in any order, while writing emits only the non-null strings.
 */
package app.ui;

import java.nio.ByteBuffer;

public class NameAttributesMessage extends FlaggedMessage {
    private String nickname;
    private String displayName;
    private String department;
    private String title;

    @Override
    public short getType() {
        return 2983;
    }

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        // The parent's result is passed as base to readUnknownField and endFieldList, and it is
        // returned one higher.
        int base = super.readFieldCount(buffer);
        byte count = buffer.get();

        for(int index = 0; index < count; ++index) {
            int size = BufferCodec.readUnsignedShort(buffer);
            int key = buffer.getInt();
            // valueStart and the declared size let skipToFieldEnd position the buffer after every
            // entry, including keys handed to readUnknownField.
            int valueStart = buffer.position();
            switch(key) {
                case -905826493:
                    this.department = BufferCodec.readChars(buffer);
                    break;
                case 3357091:
                    this.title = BufferCodec.readChars(buffer);
                    break;
                case 248004671:
                    this.nickname = BufferCodec.readChars(buffer);
                    break;
                case 488558110:
                    this.displayName = BufferCodec.readChars(buffer);
                    break;
                default:
                    this.readUnknownField(buffer, size, key, base);
            }

            this.skipToFieldEnd(buffer, valueStart, size, key);
        }

        return base + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int base = super.writeFieldCount(buffer);
        byte fieldCount = 0;
        int lengthPos = this.beginFieldList(buffer);
        // The write order is displayName, title, department, nickname; it need not match the read
        // switch.
        if (this.displayName != null) {
            ++fieldCount;
            int mark = this.beginField(buffer, 488558110);
            BufferCodec.putChars(this.displayName, buffer);
            this.endField(buffer, mark);
        }

        if (this.title != null) {
            ++fieldCount;
            int mark = this.beginField(buffer, 3357091);
            BufferCodec.putChars(this.title, buffer);
            this.endField(buffer, mark);
        }

        if (this.department != null) {
            ++fieldCount;
            int mark = this.beginField(buffer, -905826493);
            BufferCodec.putChars(this.department, buffer);
            this.endField(buffer, mark);
        }

        if (this.nickname != null) {
            ++fieldCount;
            int mark = this.beginField(buffer, 248004671);
            BufferCodec.putChars(this.nickname, buffer);
            this.endField(buffer, mark);
        }

        // The count is the number of non-null fields written, from 0 to 4; with only title and
        // nickname set, it is 2.
        this.endFieldList(buffer, fieldCount, lengthPos, base);
        return base + 1;
    }
}
