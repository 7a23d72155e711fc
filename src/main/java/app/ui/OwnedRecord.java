/*
 * Defines record type 1703, which extends UserRecord with one optional owner string. The owner is
 * serialized as a further tagged-field level after the UserRecord and DiscountedItem levels.
 * readFieldCount assigns the owner only when its tag appears.
 */
package app.ui;

import java.nio.ByteBuffer;

public class OwnedRecord extends UserRecord {
    private String owner;

    @Override
    public short getType() {
        return 1703;
    }

    protected static final int ownerTag=106164915;/* owner */

    /*-[ Constructors ]-----------------------------------------------------*/

    public OwnedRecord() {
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
            case ownerTag:
                owner=BufferCodec.readChars(buffer);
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

        // A null owner is left out, giving a count of 0 before extras; reading that data into a
        // new record leaves owner null.
        if(owner!=null) {
            tagCount++;
            record=reserveLength(buffer,ownerTag);
            BufferCodec.putChars(owner,buffer);
            patchLength(buffer,record);
        }

        writeCountedExtras(buffer,tagCount,position,start);
        return start+1;
    }

}
