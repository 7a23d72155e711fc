/*
 * Message type 15 carrying optional groups of device ids and an optional array of connection
 * states, passed together to a DeviceGroupListener when processed. Each array is encoded after the
 * base fields as a presence byte, a packed count and then its elements, and the id groups nest a
 * second count per group. The decoding constructor and toBytes must keep this layout and order in
 * step.
 */
package app.ui;

import com.lanladex.device.DeviceId;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class DeviceListMessage extends AbstractPayload {

    private DeviceId[][] deviceIds;
    private ConnectionState[] statuses;

    public DeviceListMessage(DeviceId[][] deviceIds, ConnectionState[] statuses) {
        this.deviceIds = deviceIds;
        this.statuses = statuses;
    }

    @Override
    public void process(Object handler) {
        ((DeviceGroupListener) handler).onDeviceGroups(this.deviceIds, this.statuses);
    }

    @Override
    public byte getType() {
        return 15;
    }

    public DeviceListMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

        if (buffer.get() == 0) {
            this.deviceIds = null;
        } else {
            // Both the group count and each group's id count pass through readCount, so a corrupt
            // count fails before a large array is allocated.
            int groupCount = readCount(buffer);
            this.deviceIds = new DeviceId[groupCount][];

            for (int group = 0; group < groupCount; ++group) {
                int idCount = readCount(buffer);
                DeviceId[] ids = new DeviceId[idCount];

                for (int index = 0; index < idCount; ++index) {
                    ids[index] = DeviceId.readFromBuffer(buffer);
                }

                this.deviceIds[group] = ids;
            }
        }

        if (buffer.get() == 0) {
            this.statuses = (ConnectionState[]) null;
        } else {
            // An absent status array stays null, while a present one with count 0 decodes to an
            // empty array, so the two cases stay distinct.
            int statusCount = readCount(buffer);
            this.statuses = new ConnectionState[statusCount];

            for (int index = 0; index < statusCount; ++index) {
                ConnectionState status = ConnectionState.read(buffer);
                this.statuses[index] = status;
            }

        }
    }

    /**
     * Reads a packed count and accepts it only if it is 0 or more and no larger than the bytes
     * still remaining; otherwise it throws BufferUnderflowException. For example, a count of 300
     * with 12 bytes left is rejected.
     */
    private static int readCount(ByteBuffer buffer) {
        int count = BufferCodec.readPackedInt(buffer);
        if (count < 0 || count > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return count;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;

        // Example layout for groups [a, b] and [c] with null statuses: presence 1, count 2, count
        // 2, a, b, count 1, c, then presence 0. Every group and every element must be non-null
        // here, since their lengths and toBytes are used directly.
        if (this.deviceIds == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putPackedInt(this.deviceIds.length, buffer);
            DeviceId[][] groups = this.deviceIds;
            int groupCount = groups.length;

            for (int group = 0; group < groupCount; ++group) {
                DeviceId[] ids = groups[group];
                BufferCodec.putPackedInt(ids.length, buffer);
                DeviceId[] idsCopy = ids;
                int idCount = ids.length;

                for (int index = 0; index < idCount; ++index) {
                    DeviceId id = idsCopy[index];
                    id.toBytes(buffer);
                }
            }
        }

        if (this.statuses == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            BufferCodec.putPackedInt(this.statuses.length, buffer);
            ConnectionState[] statusArray = this.statuses;
            int statusCount = statusArray.length;

            for (int index = 0; index < statusCount; ++index) {
                ConnectionState status = statusArray[index];
                status.toBytes(buffer);
            }

        }
    }

    @Override
    public String toString() {
        String text = super.toString();

        // Unlike toBytes, the text form skips null groups instead of failing on them.
        if (this.deviceIds != null) {
            text = text + "\t\tDeviceId[][" + this.deviceIds.length + "]:\n";
            DeviceId[][] groups = this.deviceIds;
            int groupCount = groups.length;

            for (int group = 0; group < groupCount; ++group) {
                DeviceId[] ids = groups[group];

                if (ids != null) {
                    text = text + "\t\t\tDeviceId[" + ids.length + "]:\n";
                    DeviceId[] idsCopy = ids;
                    int idCount = ids.length;

                    for (int index = 0; index < idCount; ++index) {
                        DeviceId id = idsCopy[index];
                        text = text + "\t\t\t\tvar7: " + id + "\n";
                    }
                }
            }
        }

        if (this.statuses != null) {
            text = text + "\t\tEDeviceStatus[" + this.statuses.length + "]:\n";
            ConnectionState[] statusArray = this.statuses;
            int statusCount = statusArray.length;

            for (int index = 0; index < statusCount; ++index) {
                ConnectionState status = statusArray[index];
                text = text + "\t\t\tvar8: " + status + "\n";
            }
        }

        return text;
    }
}
