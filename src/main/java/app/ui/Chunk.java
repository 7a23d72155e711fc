/*
 * Binary value made of a byte size, a ContentKey header and an array of ObjectKeyPair regions. The
 * buffer constructor and toBytes share one layout: version byte 1, the size as a long, the header,
 * a short region count, then each region in order.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class Chunk {

    private long size;

    private ContentKey header;

    private ObjectKeyPair[] regions;

    public Chunk(ByteBuffer buf) {
        byte version = buf.get();
        // The version is checked only by an assertion. With assertions off, any version byte is
        // read with the version-1 layout.
        assert version == 1;
        size = buf.getLong();
        header = ContentKey.fromBuffer(buf);
        // The count is a signed short, so values above 32767 read as negative and are rejected
        // below. Counts larger than the remaining bytes are also rejected before the array is
        // allocated.
        int regionCount = buf.getShort();
        if (regionCount < 0 || regionCount > buf.remaining()) {
            throw new BufferUnderflowException();
        }
        regions = new ObjectKeyPair[regionCount];
        for (int i = 0; i < regions.length; i++) {
            regions[i] = new ObjectKeyPair(buf);
        }
    }

    public void toBytes(ByteBuffer buf) {
        buf.put((byte) 1);
        buf.putLong(size);
        header.toBytes(buf);
        // The reader accepts at most 32767 regions, so only arrays within that size read back.
        buf.putShort((short) regions.length);
        for (ObjectKeyPair rid : regions) {
            rid.toBytes(buf);
        }
    }

    public static Chunk fromBuffer(ByteBuffer buf) {
        return new Chunk(buf);
    }

    public ObjectKeyPair[] getRegions() {
        return regions;
    }

    public ContentKey getHeader() {
        return header;
    }

    public long getSize() {
        return size;
    }

}
