/*
 * Envelope of type 32 whose own wire form is an optional DeviceId, written as a presence byte
 * followed by the id. As a RenameListener it turns an address change into an AddressPairPacket
 * held in addressPair. This class's constructor and toBytes do not read or write addressPair. It
 * is not partitioned: hasFixedPartition returns false and the key is NO_PARTITION.
 */
package app.ui;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

public class DeviceIdPacket extends AbstractEnvelope implements
                                                     RenameListener {
    private DeviceId deviceId;
    private AddressPairPacket addressPair;

    
    public DeviceIdPacket(DeviceId deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceId getDeviceId() {
        return deviceId;
    }

    @Override
    public byte getType() {
        return 32;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void onRenamed(final NetworkAddress oldAddress,
                          final NetworkAddress newAddress) {
        // Each rename replaces the previously stored pair; only the latest change is kept.
        addressPair = new AddressPairPacket(oldAddress,
                newAddress);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    public DeviceIdPacket(final ByteBuffer bb) {
        super(bb);
        assert bb != null;
        // A leading 0 byte means no device id; any other value means a DeviceId follows.
        if (bb.get() == 0)
            deviceId = null;
        else
            deviceId = DeviceId.readFromBuffer(bb);
    }

    @Override
    public void toBytes(final ByteBuffer bb) {
        super.toBytes(bb);
        assert bb != null;
        if (deviceId == null)
            bb.put((byte) 0);
        else {
            bb.put((byte) 1);
            deviceId.toBytes(bb);
        }
    }

    @Override
    public String toString() {
        String ret = super.toString();
        ret += "\t\tdeviceid1: " + deviceId + "\n";
        return ret;
    }
}
