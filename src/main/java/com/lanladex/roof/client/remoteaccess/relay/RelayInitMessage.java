/*
 * Holds the device id and session id that a relay client sends first on a new connection. The TLV
 * annotations give each field its tag and its place in the encoding.
 */
package com.lanladex.roof.client.remoteaccess.relay;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

@TLVMessage(byteTag = 0x1f)
@SuppressWarnings("unused")
public class RelayInitMessage {

    @TLVField(tag = "SEND", index = 0)
    private DeviceId deviceId;

    @TLVField(tag = "SESS", index = 1)
    private long sessionId;

    public RelayInitMessage(DeviceId deviceId, long sessionId) {
        this.deviceId = deviceId;
        this.sessionId = sessionId;
    }
}
