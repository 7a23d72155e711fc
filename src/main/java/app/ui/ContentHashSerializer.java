/*
 * Codec that BlobStore uses for its content-key keys: encode gives the key's 20 digest bytes,
 * decode reads a key from the offset to the end of the array, and the untyped methods cast and
 * forward to the typed ones.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ContentHashSerializer
    implements Codec
{

    public ContentHashSerializer()
    {
    }

    public byte[] serialize(ContentKey hash)
    {
        return hash.getBytes();
    }

    public ContentKey deserialize(byte hashBytes[], int offset)
    {
        return ContentKey.fromBuffer(ByteBuffer.wrap(hashBytes, offset, hashBytes.length - offset));
    }

    @Override
    public Object decode(byte hashBytes[], int offset)
    {
        return deserialize(hashBytes, offset);
    }

    @Override
    public byte[] encode(Object hash)
    {
        return serialize((ContentKey)hash);
    }
}
