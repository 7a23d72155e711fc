/*
 * Codec that BlobStore uses for its values: encode writes a Blob with getBytes, decode reads one
 * from the offset to the array's end, and the untyped methods cast and forward.
 */
package app.ui;

import java.nio.ByteBuffer;

class PieceMapSerializer
    implements Codec
{

    PieceMapSerializer()
    {
    }

    public byte[] serialize(Blob stripeMap)
    {
        return stripeMap.getBytes();
    }

    public Blob deserialize(byte hashBytes[], int offset)
    {
        return Blob.fromBuffer(ByteBuffer.wrap(hashBytes, offset, hashBytes.length - offset));
    }

    @Override
    public Object decode(byte hashBytes[], int offset)
    {
        return deserialize(hashBytes, offset);
    }

    @Override
    public byte[] encode(Object hashes)
    {
        return serialize((Blob)hashes);
    }
}
