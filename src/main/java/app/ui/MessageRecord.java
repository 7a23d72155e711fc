/*
 * Defines record type 1702, which extends DiscountedItem with a username, a timestamp, a
 * deprecated author of type BillingPeriod and a content string. These are serialized as one more
 * tagged-field level after the DiscountedItem fields. Fields missing from the data keep their
 * defaults: null for the objects and 0 for timestamp.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MessageRecord extends DiscountedItem {
    private String username=null;
    private long timestamp=0L;
    @Deprecated
    private BillingPeriod author;
    private String content;

    @Override
    public short getType() {
        return 1702;
    }

    /**
     * Uses the same tag values that UserRecord gives its username and timestamp fields.
     */
    protected static final int usernameTag=-265713450;/* username */
    protected static final int timestampTag=55126294;/* timestamp */
    protected static final int authorTag=-991726143;/* author */
    protected static final int contentTag=-1492131972;/* content */

    /*-[ Constructors ]-----------------------------------------------------*/

    public MessageRecord() {
    }

    /*-[ Subrecords ]-------------------------------------------------------*/

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        // The superclass reads the DiscountedItem level first, leaving the buffer at this level's
        // count byte.
        int start=super.readFieldCount(buffer);
        byte tagCount=buffer.get();
        for(int i=0; i<tagCount; i++) {
            int fieldEnd=BufferCodec.readUnsignedShort(buffer);
            int tag=buffer.getInt();
            int position=buffer.position();
            switch(tag) {
						// Fields are matched by tag, so their order in the data need not follow
						// writeFieldCount.
						case authorTag:
                this.author = BillingPeriod.fromBytes(buffer);
            break;
            case usernameTag:
                this.username = BufferCodec.readChars(buffer);
            break;
            case timestampTag:
                this.timestamp = BufferCodec.readLong(buffer);
            break;
            case contentTag:
                this.content = BufferCodec.readChars(buffer);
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

        // author, content and username are written only when non-null, while timestamp is always
        // written. The count before extras is therefore 1 to 4.
        if(author!=null) {
            tagCount++;
            record=reserveLength(buffer,authorTag);
            author.toBytes(buffer);
            patchLength(buffer,record);
        }

        if(content!=null) {
            tagCount++;
            record=reserveLength(buffer,contentTag);
            BufferCodec.putChars(content,buffer);
            patchLength(buffer,record);
        }

        tagCount++;
        record=reserveLength(buffer,timestampTag);
        BufferCodec.putLong(timestamp,buffer);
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
