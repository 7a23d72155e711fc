/*
 * Envelope message carrying an optional DeviceId, written after the superclass fields as a
 * presence byte plus the id. As a BytesReceiver it stores bytes delivered by a processed
 * ByteArrayMessage4 in a new payload. It is built only from a buffer and reports no partition.
 */
package app.ui;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

public class DeviceIdBytesMessage extends AbstractEnvelope implements BytesReceiver {

    @Override
    public byte getType() {
        return 8;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void receiveBytes(byte bytes[]) {
        // Each delivery replaces the previous payload.
        bytesPayload = new ByteArrayMessage4(bytes);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    public DeviceIdBytesMessage(ByteBuffer bytebuffer) {
        super(bytebuffer);
        assert bytebuffer != null;
        // A zero presence byte leaves the id null; otherwise DeviceId.readFromBuffer consumes it.
        if (bytebuffer.get() == 0)
            deviceId = null;
        else
            deviceId = DeviceId.readFromBuffer(bytebuffer);
    }

    @Override
    public void toBytes(ByteBuffer bytebuffer) {
        super.toBytes(bytebuffer);
        assert bytebuffer != null;
        if (deviceId == null) {
            bytebuffer.put((byte) 0);
        } else {
            bytebuffer.put((byte) 1);
            deviceId.toBytes(bytebuffer);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "\t\tdeviceid1: " + deviceId + "\n";
    }

    private DeviceId deviceId;
    /**
     * Filled only through receiveBytes and not serialized by toBytes.
     */
    private ByteArrayMessage4 bytesPayload;
}
