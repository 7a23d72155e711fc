/*
 * Identifies a stored file by its content key plus an object key pair, with a one-byte-versioned
 * binary form. Equality needs the exact class and equal key and metadata, while the hash code and
 * partition key come from the content key alone, so ids that differ only in metadata share a
 * bucket and a partition.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlobId
    implements PartitionKeyHolder
{

    public BlobId(ContentKey fileHash, ElementKey attachedToElementId, ObjectId revision)
    {
        this(fileHash, new ObjectKeyPair(attachedToElementId, revision));
    }

    public BlobId(ContentKey fileHash, ObjectKeyPair fileId)
    {
        hash = fileHash;
        metadata = fileId;
        assert fileId != null;
    }

    public BlobId(ByteBuffer buffer)
    {
        byte version = buffer.get();
        // Only version 1 is accepted under assertions, the byte that getType writes.
        assert version == 1 : version;
        hash = ContentKey.fromBuffer(buffer);
        metadata = ObjectKeyPair.fromBytes(buffer);
    }

    public ContentKey getHash()
    {
        return hash;
    }

    public ObjectKeyPair getMetadata()
    {
        return metadata;
    }

    @Override
    public short getKey()
    {
        return hash.getKey();
    }

    @Override
    public int hashCode()
    {
        return hash.hashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        // o must be of exactly this class; subclasses never compare equal
        // to a BlobId.
        if (o == null || o.getClass() != getClass())
            return false;
        BlobId other = (BlobId)o;
        return hash.equals(other.hash) && CommonUtil.equals(metadata, other.metadata);
    }

    protected byte getType()
    {
        return 1;
    }

    public void toBytes(ByteBuffer buffer)
    {
        // The type byte leads, then the content key, then the metadata pair; the buffer
        // constructor reads them in the same order.
        buffer.put(getType());
        hash.toBytes(buffer);
        metadata.toBytes(buffer);
    }

    public static BlobId fromBuffer(ByteBuffer buffer)
    {
        return new BlobId(buffer);
    }

    @Override
    public String toString()
    {
        if (metadata == null)
            return hash.toString();
        else
            return (new StringBuilder()).append(hash.toString()).append("-").append(metadata.toString()).toString();
    }

    private ContentKey hash;
    protected ObjectKeyPair metadata;
}
