/*
 * Request record of type 24 carrying an id, a KeyRange, two ints and a signature. It is routed on
 * a fixed partition keyed by the KeyRange. The reply is decoded as a KeyRangeUsage, unless the
 * short at the current position equals 2401, in which case it is decoded as a FailureMessage.
 * onChunkBatch stores the answer. Wire order: superclass fields, start signature, first, second,
 * key range, id, end signature.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyRangeSignedRecord extends AbstractRecord3 implements ChunkErrorHandler {

    private long id;

    private KeyRange keyRange;

    private int first;
    private int second;

    private AccessProvider startSignature;

    private AccessProvider endSignature;

    // set in answer
    private KeyRangeUsage keyRangeUsage;

    /* Creates a new instance of KeyRangeSignedRecord */
    public KeyRangeSignedRecord(long id, KeyRange keyRange, int first, int second, AccessProvider signature) {
        this.id = id;
        this.keyRange = keyRange;
        this.first = first;
        this.second = second;
        // The signature is copied once, and both markers refer to that copy, so the same bytes are
        // written before and after the payload. A null signature throws NullPointerException here.
        startSignature = signature.copy();
        endSignature = startSignature;
    }

    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buf) {
        return new KeyRangeUsage(buf);
    }

    public SerializableException readDestination(ByteBuffer buf) {
        // getShort with an index does not move the buffer position, so the chosen decoder still
        // sees the peeked bytes.
        if (2401 == buf.getShort(buf.position()))
            return new FailureMessage(buf);
        else
            return super.readDestination(buf);
    }

    public byte getType() {
        return 24;
    }

    public final boolean hasFixedPartition() {
        return true;
    }

    /**
     * The keyRange parameter shadows the field. The answer is built from the arguments alone and
     * replaces any earlier one.
     */
    public void onChunkBatch(KeyRange keyRange, int byteSize,
                      Chunk[] chunks) {
        keyRangeUsage = new KeyRangeUsage(keyRange, byteSize,
                chunks);
    }

    public PartitioningKey getPartitioningKey() {
        return new PartitioningKey(keyRange);
    }

    /**
     * Field order here must match the peer's reader exactly. The id goes after the key range, and
     * the two signatures bracket the payload.
     */
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        // 'AccessProvider'
        if (startSignature == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            startSignature.toBytes(buf);
        }
        // 'int'
        BufferCodec.putInt(first, buf);
        // 'int'
        BufferCodec.putInt(second, buf);
        // 'KeyRange'
        if (keyRange == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            keyRange.toBytes(buf);
        }
        BufferCodec.putLong(id, buf);
        // 'AccessProvider'
        if (endSignature == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            endSignature.toBytes(buf);
        }
    }

    public String toString() {
        String ret="";
        ret += super.toString();
        ret += "\t\taaaSignatureStartMarker: " + startSignature + "\n";
        ret += "\t\tint3: " + first + "\n";
        ret += "\t\tint4: " + second + "\n";
        ret += "\t\tkeyrange2: " + keyRange + "\n";
        ret += "\t\tlong1: " + id + "\n";
        ret += "\t\tzzzSignatureEndMarker: " + endSignature + "\n";
        return ret;
    }
}
