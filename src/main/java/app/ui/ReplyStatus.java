/*
 * Reads and writes a status record made of type byte 1, a BlobId, a long expiration and a
 * length-prefixed signature. Reading asserts the type byte and takes the fields in the same order
 * toBytes writes them.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ReplyStatus
{
    private long expiration;
    private byte signature[];
    private BlobId key;

    public ReplyStatus(ByteBuffer buffer)
    {
        byte type = buffer.get();
        assert type == 1 : (new StringBuilder("Expected ")).append(1).append(", found ").append(type).toString();
        key = BlobId.fromBuffer(buffer);
        expiration = buffer.getLong();
        // The length is one unsigned byte, so only signatures of 0 to 255 bytes round-trip.
        signature = new byte[buffer.get() & 0xFF];
        buffer.get(signature);
    }

    public void toBytes(ByteBuffer buffer)
    {
        buffer.put((byte)1);
        key.toBytes(buffer);
        buffer.putLong(expiration);
        buffer.put((byte)signature.length);
        buffer.put(signature);
    }

    public static ReplyStatus fromBuffer(ByteBuffer buffer)
    {
        return new ReplyStatus(buffer);
    }

    public static ReplyStatus read(ByteBuffer buffer)
    {
        return new ReplyStatus(buffer);
    }
}
