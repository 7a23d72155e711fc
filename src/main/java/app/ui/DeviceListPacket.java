/*
 * Envelope of type 2 that adds no bytes of its own: the ByteBuffer constructor and toBytes only
 * defer to AbstractEnvelope. As a DeviceListener it wraps the device ids and addresses it receives
 * in a DeviceAddressesPacket held in payload. hasFixedPartition returns true, while the key
 * returned is NO_PARTITION.
 */
package app.ui;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

public class DeviceListPacket extends AbstractEnvelope implements
                                                       DeviceListener {
    private DeviceAddressesPacket payload;

    public DeviceListPacket() {
    }

    @Override
    public byte getType() {
        return 2;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    @Override
    public void onDevicesChanged(final DeviceId[] deviceIds,
                                 final NetworkAddress[] ipAddress) {
        // Each notification replaces payload, and the arrays are stored by reference.
        payload = new DeviceAddressesPacket(deviceIds, ipAddress);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    public DeviceListPacket(final ByteBuffer bb) {
        super(bb);
        assert bb != null;
    }

    @Override
    public void toBytes(final ByteBuffer bb) {
        super.toBytes(bb);
        assert bb != null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
