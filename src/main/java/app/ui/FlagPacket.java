/*
 * Defines record type 2503, which carries a single boolean flag serialized after the fields of
 * AbstractRecord2. The flag is written as this level's count byte followed by one tagged boolean
 * field, and readFieldCount picks it out by tag.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FlagPacket extends AbstractRecord2 {
    /**
     * Defaults to true, so reading data that lacks the flag field leaves it true.
     */
    private boolean flag=true;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag=flag;
    }

    protected static final int flagTag=1300975193;/* flag */

    @Override
    public short getType() {
        return 2503;
    }

    /*-[ Constructors ]-----------------------------------------------------*/

    public FlagPacket() {
    }

    /*-[ Subrecords ]-------------------------------------------------------*/

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        int start=super.readFieldCount(buffer);
        // Read after the superclass levels, so the buffer is at this level's count byte.
        byte tagCount=buffer.get();

        for(int i=0; i<tagCount; i++) {
            int fieldEnd=BufferCodec.readUnsignedShort(buffer);
            int tag=buffer.getInt();
            int position=buffer.position();
            switch(tag) {
            case flagTag:
                flag=BufferCodec.readBoolean(buffer);
            break;
            default:
                // Any other tag is passed to addExtra along with the superclass result.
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

        // The flag is always written, so the count before extras is always 1.
        tagCount++;
        record=reserveLength(buffer,flagTag);
        BufferCodec.putBoolean(flag,buffer);
        patchLength(buffer,record);

        writeCountedExtras(buffer,tagCount,position,start);
        return start+1;
    }
}
