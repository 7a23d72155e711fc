/*
 * A deprecated FileNode variant of type 55 with no fields of its own. Reading passes every entry
 * at this level to addExtra and readExtra, and writing emits a zero count followed by whatever
 * writeCountedExtras adds. The rest of its behaviour comes from FileNode.
 */
package app.ui;

import java.nio.ByteBuffer;

@Deprecated
public class LegacyNode extends FileNode {
    @Override
    public short getType() {
        return 55;
    }

    @Override
    public int readFieldCount(ByteBuffer buf) {
        int notFound = super.readFieldCount(buf);
        byte mask = buf.get();
        for (int i = 0; i < mask; i++) {
            int fieldLength = BufferCodec.readUnsignedShort(buf);
            int fid = buf.getInt();
            int fieldStart = buf.position();

            switch(fid) {
                default:
                    addExtra(buf, fieldLength, fid, notFound);
                    readExtra(buf, fieldStart, fieldLength, fid);
            }
        }

        return notFound + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buf) {
        int notFound = super.writeFieldCount(buf);

        byte mask = 0;

        int reserved = reserveByte(buf);

        writeCountedExtras(buf, mask, reserved, notFound);
        return notFound + 1;
    }
}
