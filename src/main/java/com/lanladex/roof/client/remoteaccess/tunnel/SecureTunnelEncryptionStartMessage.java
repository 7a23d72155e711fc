/*
 * SecureTunnelInitiator builds this with its 32-byte random, encrypted under padded AES-CBC keyed
 * from the shared secret. It is the last handshake message before the tunnel switches to
 * encryption.
 */
package com.lanladex.roof.client.remoteaccess.tunnel;

import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

@SuppressWarnings("unused")
@TLVMessage(byteTag = 0x03)
public class SecureTunnelEncryptionStartMessage {

    @TLVField(tag = "RNDM", index = 0)
    private byte[] encryptedRandom;

    public SecureTunnelEncryptionStartMessage(byte[] encryptedRandom) {
        this.encryptedRandom = encryptedRandom;
    }

    private SecureTunnelEncryptionStartMessage() {
    }

    public byte[] getEncryptedRandom() {
        return encryptedRandom;
    }
}
