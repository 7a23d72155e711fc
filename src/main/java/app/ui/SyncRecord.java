/*
 * Defines record type 1104, which adds no fields to AbstractRecord2. It reads and writes only a
 * count byte for its own level, and any fields found there go to addExtra and readExtra.
 * writeFieldCount is synchronized, so it holds this object's monitor while writing.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SyncRecord extends AbstractRecord2 {

    @Override
    public short getType() {
        return 1104;
    }

    /*-[ Constructors ]-----------------------------------------------------*/

    public SyncRecord() {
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
            switch(tag) {
            // With no known tags at this level, each field takes this branch.
            default:
                addExtra(buffer,fieldEnd,tag,start);
                readExtra(buffer,position,fieldEnd,tag);
            break;
            }
        }
        return start+1;
    }

    @Override
    public synchronized int writeFieldCount(ByteBuffer buffer) {
        int start=super.writeFieldCount(buffer);
        // The count starts at 0 because this level has no fields of its own; only
        // writeCountedExtras adds anything here.
        byte tagCount=0;
        int position=reserveByte(buffer);
        writeCountedExtras(buffer,tagCount,position,start);
        return start+1;
    }

}
