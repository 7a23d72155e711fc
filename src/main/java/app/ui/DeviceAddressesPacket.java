/*
 * Payload of type 3 carrying an array of device ids and an array of network addresses, which
 * process hands to a DeviceListener. DeviceListPacket is such a listener and wraps them back into
 * this class. Each array is encoded independently as a presence byte, a packed count and then its
 * entries, device ids first. The code does not require the two arrays to have the same length. The
 * getters return the stored arrays themselves.
 */
package app.ui;

import com.lanladex.device.DeviceId;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class DeviceAddressesPacket extends AbstractPayload {
    private DeviceId[] deviceIds;

    private NetworkAddress[] addresses;

    public DeviceAddressesPacket(final DeviceId[] deviceIds,
                              final NetworkAddress[] addresses) {
        this.deviceIds = deviceIds;
        this.addresses = addresses;
    }

    @Override
    public void process(final Object target) {
        ((DeviceListener) target).onDevicesChanged(deviceIds, addresses);
    }

    public DeviceId[] getDeviceIds() {
        return deviceIds;
    }

    public NetworkAddress[] getAddresses() {
        return addresses;
    }

    @Override
    public byte getType() {
        return 3;
    }

    public DeviceAddressesPacket(final ByteBuffer bb) {
        super(bb);
        assert bb != null;
        // each array: presence flag, then packed length and entries
        if (bb.get() == 0)
            deviceIds = null;
        else {
            // readCount rejects an impossible count before the array is allocated.
            int count = readCount(bb);
            deviceIds = new DeviceId[count];
            for (int i = 0; i < count; ++i) {
                final DeviceId id;
                // Entries are read one after another, each using its own type's decoder, in the
                // order toBytes wrote them.
                deviceIds[i] = id = DeviceId
                        .readFromBuffer(bb);
            }
        }
        if (bb.get() == 0)
            addresses = null;
        else {
            int count = readCount(bb);
            addresses = new NetworkAddress[count];
            for (int i = 0; i < count; ++i) {
                final NetworkAddress address;
                addresses[i] = address = NetworkAddress
                        .read(bb);
            }
        }
    }

    private static int readCount(final ByteBuffer bb) {
        // Example: a count of 300 with only 40 bytes left throws BufferUnderflowException instead
        // of allocating 300 slots. A negative count from a corrupt stream is rejected the same
        // way.
        int count = BufferCodec.readPackedInt(bb);
        // every entry occupies at least one byte of the buffer
        if (count < 0 || count > bb.remaining())
            throw new BufferUnderflowException();
        return count;
    }

    @Override
    public void toBytes(final ByteBuffer bb) {
        super.toBytes(bb);
        assert bb != null;
        if (deviceIds == null)
            bb.put((byte) 0);
        else {
            bb.put((byte) 1);
            // The count is written before the entries so the reader knows how many to decode.
            // Swapping the order of the two array blocks would break the constructor.
            BufferCodec.putPackedInt(deviceIds.length, bb);
            for (final DeviceId id : deviceIds)
                id.toBytes(bb);
        }
        if (addresses == null)
            bb.put((byte) 0);
        else {
            bb.put((byte) 1);
            BufferCodec.putPackedInt(addresses.length, bb);
            for (final NetworkAddress address : addresses)
                address.toBytes(bb);
        }
    }

    @Override
    public String toString() {
        String ret = super.toString();
        // A null array is left out of the text entirely, while an empty one shows a count of 0.
        if (deviceIds != null) {
            ret += "\t\tDeviceId[" + deviceIds.length + "]:\n";
            for (final DeviceId id : deviceIds)
                ret += "\t\t\tvar4: " + id + "\n";
        }
        if (addresses != null) {
            ret += "\t\tIpAddress[" + addresses.length + "]:\n";
            for (final NetworkAddress address : addresses)
                ret += "\t\t\tvar5: " + address + "\n";
        }
        return ret;
    }
}
