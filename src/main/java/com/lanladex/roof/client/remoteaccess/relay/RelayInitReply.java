/*
 * The relay's answer to the init message is a single error byte, read by tag and index.
 * RelayInitiator treats any nonzero value as a failed handshake.
 */
package com.lanladex.roof.client.remoteaccess.relay;

import com.lanladex.roof.client.remoteaccess.RemoteAccessSerializer;
import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

@TLVMessage(byteTag = 0x20)
@SuppressWarnings("unused")
public class RelayInitReply extends RemoteAccessSerializer {

    @TLVField(tag = "ERRO", index = 0)
    private byte error;

    public byte getError() {
        return error;
    }
}
