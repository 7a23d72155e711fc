/*
 * Request record of type 22 carrying an id, a count and a signature. It reports a fixed partition
 * but uses PartitioningKey.NO_PARTITION as its key. The reply is decoded as a KeyRangeRecord,
 * unless the short at the current position equals 2401, in which case it is decoded as a
 * FailureMessage. onChunks stores the answer. Wire order: superclass fields, start signature,
 * count, id, end signature.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignedRecord extends AbstractRecord3 implements ChunkHandler {

    private long id;

    private int  count;

    private AccessProvider startSignature;

    private AccessProvider endSignature;

    // set in answer
    private KeyRangeRecord keyRangeRecord;

    /* Creates a new instance of SignedRecord */
    public SignedRecord(long id, int count, AccessProvider signature) {
        this.id = id;
        this.count = count;
        // One copy of the signature serves as both start and end marker, so identical bytes
        // bracket the payload. A null signature throws NullPointerException.
        startSignature = signature.copy();
        endSignature = startSignature;
    }

    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buf) {
        return new KeyRangeRecord(buf);
    }

    /**
     * The 2401 check peeks with an absolute index, leaving the position for the chosen decoder.
     */
    public SerializableException readDestination(ByteBuffer buf) {
        if (2401 == buf.getShort(buf.position()))
            return new FailureMessage(buf);
        else
            return super.readDestination(buf);
    }

    public byte getType() {
        return 22;
    }

    public final boolean hasFixedPartition() {
        return true;
    }

    /**
     * Replaces any earlier answer with a new KeyRangeRecord built from the handler arguments.
     */
    public void onChunks(KeyRange keyRange, int aInt1, Chunk[] chunks) {
        keyRangeRecord = new KeyRangeRecord(keyRange, aInt1, chunks);
    }

    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    /**
     * The count is written before the id; the receiver must read them in this order.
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
        BufferCodec.putInt(count, buf);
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
        ret += "\t\tint2: " + count + "\n";
        ret += "\t\tlong1: " + id + "\n";
        ret += "\t\tzzzSignatureEndMarker: " + endSignature + "\n";
        return ret;
    }
}
