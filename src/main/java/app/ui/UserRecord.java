/*
 * Defines record type 1700, which extends DiscountedItem with a verified flag, a username and a
 * timestamp. These are serialized as one more tagged-field level after the DiscountedItem fields.
 * NoteRecord, OwnedRecord and two event kinds extend it, each appending its own level after this
 * one.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UserRecord extends DiscountedItem {
    /**
     * Protected so that subclasses can use them. A field missing from the data keeps its default
     * of false, null or 0.
     */
    protected boolean verified=false;
    protected String username=null;
    protected long timestamp=0L;

    @Override
    public short getType() {
        return 1700;
    }

    /**
     * Changing any of these values would make earlier data reach addExtra instead of filling the
     * field.
     */
    protected static final int verifiedTag=3599293;/* verified */
    protected static final int usernameTag=-265713450;/* username */
    protected static final int timestampTag=55126294;/* timestamp */

    /*-[ Constructors ]-----------------------------------------------------*/

    public UserRecord() {
    }

    /*-[ Subrecords ]-------------------------------------------------------*/

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        int start=super.readFieldCount(buffer);
        byte tagCount=buffer.get();
        for(int i=0; i<tagCount; i++) {
            int fieldEnd=BufferCodec.readUnsignedShort(buffer);
            int tag=buffer.getInt();
            int position=buffer.position();
            switch(tag){
            case verifiedTag:
                this.verified = BufferCodec.readBoolean(buffer);
            break;
            case usernameTag:
                this.username = BufferCodec.readChars(buffer);
            break;
            case timestampTag:
                this.timestamp = BufferCodec.readLong(buffer);
            break;
            default:
                addExtra(buffer,fieldEnd,tag,start);
            break;
            }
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

        // timestamp and verified are always written, while username is written only when non-null.
        // The count before extras is therefore 2 or 3.
        tagCount++;
        record=reserveLength(buffer,timestampTag);
        BufferCodec.putLong(timestamp,buffer);
        patchLength(buffer,record);

        tagCount++;
        record=reserveLength(buffer,verifiedTag);
        BufferCodec.putBoolean(verified,buffer);
        patchLength(buffer,record);

        if(username!=null) {
            tagCount++;
            record=reserveLength(buffer,usernameTag);
            BufferCodec.putChars(username,buffer);
            patchLength(buffer,record);
        }

        writeCountedExtras(buffer,tagCount,position,start);
        return start+1;
    }

}
