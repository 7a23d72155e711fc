/*
 * Serializable exception that carries an optional device id: it writes the id only when set, and
 * when reading, version 0 means there is no id.
 */
package app.ui;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

public class DeviceIdPacket2 extends SerializableException {

    private DeviceId deviceId;

    public DeviceIdPacket2() {}

    @Override
    protected void skipCustomData(ByteBuffer buffer, int version) {
        // Version 0 data holds no id, so nothing is read from the buffer.
        if (version == 0) {
            deviceId = null;
        } else {
            deviceId = DeviceId.readFromBuffer(buffer);
        }
    }
 
    @Override
    public short getType() {
        return 7704;
    }

    @Override
    protected void writeCustomData(ByteBuffer buffer) {
        if (deviceId != null) {
            deviceId.toBytes(buffer);
        }
    }
}
