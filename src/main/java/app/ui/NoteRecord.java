/*
 * Defines record type 1704, which extends UserRecord with one optional note string. The note is
 * serialized as a further tagged-field level after the UserRecord and DiscountedItem levels.
 * readFieldCount assigns the note only when its tag appears.
 */
package app.ui;

import java.nio.ByteBuffer;

public class NoteRecord extends UserRecord {
    private String note;

    @Override
    public short getType() {
        return 1704;
    }

    protected static final int noteTag=-1491817446;/* note */

    /*-[ Constructors ]-----------------------------------------------------*/

    public NoteRecord() {
    }

    /*-[ Subrecords ]-------------------------------------------------------*/

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        // The superclass chain runs first, so the buffer is at this level's count byte.
        int start=super.readFieldCount(buffer);
        byte tagCount=buffer.get();
        for(int i=0; i<tagCount; i++) {
            int fieldEnd=BufferCodec.readUnsignedShort(buffer);
            int tag=buffer.getInt();
            int position=buffer.position();
            switch(tag) {
            case noteTag:
                note=BufferCodec.readChars(buffer);
            break;
            default:
                addExtra(buffer,fieldEnd,tag,start);
            break;
            }
            // Called for every field at this level with its value start and recorded end.
            readExtra(buffer,position,fieldEnd,tag);
        }
        return start+1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int start=super.writeFieldCount(buffer);
        byte tagCount=0;
        int position=reserveByte(buffer);
        int record;

        // A null note is left out, giving a count of 0 before extras; reading that data into a new
        // record leaves note null.
        if(note!=null) {
            tagCount++;
            record=reserveLength(buffer,noteTag);
            BufferCodec.putChars(note,buffer);
            patchLength(buffer,record);
        }

        writeCountedExtras(buffer,tagCount,position,start);
        return start+1;
    }

}
