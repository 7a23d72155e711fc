/*
 * Packs a blob id's content key, a file size and the id's metadata into a byte buffer and returns
 * it as a string through TextEncoder.
 */
package app.ui;

import java.nio.ByteBuffer;

/** Encodes a file's hash, size and metadata as a string. */
public class FileIdEncoder
{
    private final BlobId hash;
    private final long size;

    public FileIdEncoder(BlobId fileHashes, long fileSize)
    {
        hash = fileHashes;
        size = fileSize;
    }

    public String encode()
    {
        ByteBuffer buffer = ByteBuffer.allocate(1024);
        // The fixed bytes 5 and then 4 come before the fields, and the 1024-byte buffer bounds the
        // total encoded length.
        buffer.put((byte)5);
        buffer.put((byte)4);
        hash.getHash().toBytes(buffer);
        buffer.putLong(size);
        hash.getMetadata().toBytes(buffer);
        buffer.flip();
        return TextEncoder.encode(WireCodec.readRemaining(buffer));
    }

    @Override
    public String toString()
    {
        return encode();
    }
}
