/*
 * Envelope carrying one short value, written after the base header, with type 0 and no
 * partitioning. As a BooleanListener it stores a new BooleanPacket for each value delivered, for
 * example by BooleanPacket.process.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ShortBooleanPacket extends AbstractEnvelope implements BooleanListener {
    private short shortValue;
    private BooleanPacket booleanPayload;

    @Override
    public byte getType() {
        return 0;
    }

    @Override
    public final boolean hasFixedPartition() {
        // This always reports no fixed partition, and it is final, so subclasses cannot change it.
        return false;
    }

    @Override
    public void onChanged(boolean value) {
        // Each call replaces any earlier payload.
        booleanPayload = new BooleanPacket(value);
    }
    
    @Override
    public PartitioningKey getPartitioningKey() {
        // Consistent with hasFixedPartition returning false.
        return PartitioningKey.NO_PARTITION;
    }

    public ShortBooleanPacket(ByteBuffer input) {
        super(input);
        assert input != null;
        // Read after the base header, in the same order toBytes writes it.
        this.shortValue = BufferCodec.readShort(input);
    }

    @Override
    public void toBytes(ByteBuffer output) {
        super.toBytes(output);
        assert output != null;
        BufferCodec.putShort(this.shortValue, output);
    }

    @Override
    public String toString() {
        String header = super.toString();
        StringBuilder builder = new StringBuilder();
        builder.append(header);
        builder.append("\t\tshort1: ");
        builder.append(this.shortValue);
        builder.append("\n");
        return builder.toString();
    }
}
