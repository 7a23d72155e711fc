/*
 * Envelope carrying a nullable array of DeviceIds, encoded after the superclass part as a presence
 * flag, a packed count and then each id in array order. As a DeviceGroupListener it also keeps the
 * last groups and states it receives, wrapped in a DeviceListMessage, and toString prints the
 * array length followed by one line per id.
 */
package app.ui;

import com.lanladex.device.DeviceId;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DeviceIdsMessage extends AbstractEnvelope implements DeviceGroupListener {
    private DeviceId[] deviceIds;
    private DeviceListMessage deviceMatrix;

    public DeviceIdsMessage(DeviceId[] ids) {
        this.deviceIds = ids;
    }

    @Override
    public byte getType() {
        return 14;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void onDeviceGroups(DeviceId[][] ids, ConnectionState[] states) {
        // Each call replaces the previously stored DeviceListMessage.
        this.deviceMatrix = new DeviceListMessage(ids, states);
    }

    public DeviceId[] getDeviceIds() {
        // Returns the stored array itself, not a copy, so caller changes show in this message; it
        // is null when decoded from a zero flag.
        return this.deviceIds;
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    public DeviceIdsMessage(ByteBuffer byteBuffer) {
        super(byteBuffer);
        assert byteBuffer != null;
        if (byteBuffer.get() == 0) {
            this.deviceIds = null;
        } else {
            int count = BufferCodec.readPackedInt(byteBuffer);
            // The count is checked only against the bytes remaining, which bounds the loop; a
            // negative or larger count throws BufferUnderflowException before any id is read.
            if (count < 0 || count > byteBuffer.remaining()) {
                throw new BufferUnderflowException();
            }
            List<DeviceId> ids = new ArrayList<>();
            for (int i = 0; i < count; ++i) {
                DeviceId deviceId = DeviceId.readFromBuffer(byteBuffer);
                ids.add(deviceId);
            }
            // A count of zero yields an empty array, not null; only a zero flag gives null.
            this.deviceIds = ids.toArray(new DeviceId[ids.size()]);
        }
    }

    @Override
    public void toBytes(ByteBuffer byteBuffer) {
        super.toBytes(byteBuffer);
        assert byteBuffer != null;
        if (this.deviceIds == null) {
            byteBuffer.put((byte) 0);
        } else {
            byteBuffer.put((byte) 1);
            // The count precedes the ids so the reader knows how many to decode, e.g. two ids go
            // out as flag 1, count 2, first id, second id.
            BufferCodec.putPackedInt(this.deviceIds.length, byteBuffer);
            for (DeviceId deviceId : this.deviceIds) {
                deviceId.toBytes(byteBuffer);
            }
        }
    }

    @Override
    public String toString() {
        String message = super.toString();
        if (this.deviceIds != null) {
            message += "\t\tDeviceId[" + this.deviceIds.length + "]:\n";
            for (DeviceId deviceId : this.deviceIds) {
                message += "\t\t\tvar2: " + deviceId + "\n";
            }
        }
        return message;
    }
}
