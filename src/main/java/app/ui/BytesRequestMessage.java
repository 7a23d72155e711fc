/*
 * Envelope with no fields of its own on the wire: both the ByteBuffer constructor and toBytes only
 * delegate to the superclass, and it reports no partition. As a BytesListener it wraps each array
 * passed to onBytes in a new BytesMessage, replacing the previous one.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BytesRequestMessage extends AbstractEnvelope implements BytesListener {
    private BytesMessage bytesMessage;

    public BytesRequestMessage() {
    }

    @Override
    public byte getType() {
        return 30;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void onBytes(byte[] bytes) {
        this.bytesMessage = new BytesMessage(bytes);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    public BytesRequestMessage(ByteBuffer byteBuffer) {
        super(byteBuffer);
        assert byteBuffer != null;
    }

    @Override
    public void toBytes(ByteBuffer byteBuffer) {
        super.toBytes(byteBuffer);
        assert byteBuffer != null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
