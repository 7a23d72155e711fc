/*
 * Envelope message carrying an optional DeviceId, serialized after the superclass fields as a
 * presence byte plus the id. It is also an AddressReceiver. When an IpAddressFlagMessage is
 * processed against it, the address and flag are wrapped into a new payload held in
 * addressPayload. It always reports no partition.
 */
package app.ui;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

public class DeviceIdAddressMessage extends AbstractEnvelope implements AddressReceiver {

    public DeviceIdAddressMessage(DeviceId deviceid) {
        deviceId = deviceid;
    }

    @Override
    public byte getType() {
        return 10;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void receiveAddress(NetworkAddress networkaddress, boolean flag) {
        // Replaces any earlier payload, so only the last address received is kept.
        addressPayload = new IpAddressFlagMessage(networkaddress, flag);
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    public DeviceIdAddressMessage(ByteBuffer bytebuffer) {
        super(bytebuffer);
        assert bytebuffer != null;
        // Reads the presence byte written by toBytes; only a non-zero byte is followed by an
        // encoded DeviceId.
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
     * Set only by receiveAddress; it is not written by toBytes.
     */
    private IpAddressFlagMessage addressPayload;
}
