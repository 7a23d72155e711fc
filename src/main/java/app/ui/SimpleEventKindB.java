/*
 * Defines record type 1706, which adds no fields to UserRecord. It still reads and writes a count
 * byte for its own level, so the data keeps one level per class. Every field found at this level
 * is passed to addExtra and readExtra.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SimpleEventKindB extends UserRecord {

    @Override
    public short getType() {
        return 1706;
    }

    /*-[ Constructors ]-----------------------------------------------------*/

    public SimpleEventKindB() {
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
    public int writeFieldCount(ByteBuffer buffer) {
        int start=super.writeFieldCount(buffer);
        // The count starts at 0 because this level has no fields of its own; only
        // writeCountedExtras adds anything here.
        byte tagCount=0;
        int position=reserveByte(buffer);
        writeCountedExtras(buffer,tagCount,position,start);
        return start+1;
    }

}
