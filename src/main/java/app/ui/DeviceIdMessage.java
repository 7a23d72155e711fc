/*
 * Envelope carrying one nullable DeviceId, encoded after the superclass part as a flag byte
 * followed, when the flag is non-zero, by the id's own encoding. As an IpInfoListener it also
 * keeps the last address and timestamp it receives, wrapped in an IpAddressTimeMessage.
 */
package app.ui;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

public class DeviceIdMessage extends AbstractEnvelope implements IpInfoListener {
    private DeviceId deviceId;
    private IpAddressTimeMessage ipInfo;

    public DeviceIdMessage(DeviceId deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public byte getType() {
        return 12;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void setIpInfo(NetworkAddress networkAddress, long timestamp) {
        // Each call replaces the stored value with a new IpAddressTimeMessage holding both
        // arguments.
        this.ipInfo = new IpAddressTimeMessage(networkAddress, timestamp);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    public DeviceIdMessage(ByteBuffer byteBuffer) {
        super(byteBuffer);
        assert byteBuffer != null;
        // A zero flag decodes to a null id; any other value is followed by the DeviceId bytes,
        // mirroring the write order in toBytes.
        if (byteBuffer.get() == 0) {
            this.deviceId = null;
        } else {
            this.deviceId = DeviceId.readFromBuffer(byteBuffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer byteBuffer) {
        super.toBytes(byteBuffer);
        assert byteBuffer != null;
        if (this.deviceId == null) {
            byteBuffer.put((byte) 0);
        } else {
            byteBuffer.put((byte) 1);
            this.deviceId.toBytes(byteBuffer);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "\t\tdeviceid1: " + this.deviceId + "\n";
    }
}
