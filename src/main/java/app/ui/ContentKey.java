/*
 * Identifies file content by a 20-byte digest, either computed over a list of piece hashes and a
 * size or taken as given from a buffer or an existing key. Equality, hashing, the partition key
 * and serialization all delegate to that digest.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ContentKey
    implements PartitionKeyHolder
{
    private static final byte EMPTY[] = new byte[0];
    private HashKey digest;

    public ContentKey(PieceHash hashes[], long fileSize)
    {
        // The digest covers each piece's key bytes in order and then the size as bytes, so
        // reordering the pieces or changing the size gives a different key; an empty list hashes
        // the size alone.
        MessageDigester digest = new MessageDigester(EMPTY);
        try
        {
            for (PieceHash hash : hashes)
            {
                digest.update(hash.getHash().getKeyBytes());
            }

            digest.update(BufferCodec.longToBytes(fileSize));
            this.digest = digest.digest20();
        }
        finally
        {
            // Disposed in finally so the digester is released even if hashing throws.
            digest.dispose();
        }
    }

    public ContentKey(ByteBuffer buffer)
    {
        digest = HashKey.read(buffer);
    }

    public ContentKey(HashKey merkleRoot)
    {
        digest = merkleRoot;
    }

    public HashKey getDigest()
    {
        return digest;
    }

    @Override
    public int hashCode()
    {
        return digest.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        // Anything that is not a ContentKey, including null, is not equal.
        if (!(o instanceof ContentKey))
        {
            return false;
        }
        return ((ContentKey)o).digest.equals(digest);
    }

    @Override
    public String toString()
    {
        return digest.toString();
    }

    public void toBytes(ByteBuffer buffer)
    {
        digest.toBytes(buffer);
    }

    public static ContentKey fromBuffer(ByteBuffer buffer)
    {
        return new ContentKey(buffer);
    }

    @Override
    public short getKey()
    {
        return digest.getKey();
    }

    public byte[] getBytes()
    {
        byte result[] = digest.getKeyBytes();
        assert result.length == 20;
        return result;
    }
}
