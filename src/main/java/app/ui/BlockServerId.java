/*
 * Immutable int identifier that reads and writes itself as a four-byte int in a ByteBuffer and
 * compares by value.
 */
package app.ui;

import java.nio.ByteBuffer;

public final class BlockServerId {

    /**
     * Negative ids are kept as named constants. Because equals compares ids, new BlockServerId(-1)
     * equals NONE.
     */
    public static final BlockServerId NONE = new BlockServerId(-1);
    public static final BlockServerId UNKNOWN = new BlockServerId(-2);

    private final int id;

    public BlockServerId(int id) {
        this.id = id;
    }

    /**
     * Reads four bytes at the buffer's position and advances it, mirroring toBytes.
     */
    public static BlockServerId fromBuffer(ByteBuffer buffer) {
        return new BlockServerId(buffer.getInt());
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.putInt(id);
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        // Null or an object of another type is never equal.
        if (!(obj instanceof BlockServerId)) {
            return false;
        }
        BlockServerId other = (BlockServerId) obj;
        return id == other.id;
    }

    @Override
    public String toString() {
        return "blockServerId " + String.valueOf(id);
    }

}
