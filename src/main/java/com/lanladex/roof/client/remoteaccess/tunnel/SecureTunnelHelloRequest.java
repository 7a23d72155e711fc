/*
 * The client's opening handshake message, written by SecureTunnelInitiator as soon as the channel
 * connects. It carries version 1, the initiator's 32-byte random and its certificate, tagged in
 * index order under byte tag 0x01.
 */
package com.lanladex.roof.client.remoteaccess.tunnel;

import com.lanladex.roof.client.remoteaccess.RemoteAccessSerializer;
import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

import app.ui.ByteBlob2;

@TLVMessage(byteTag = 0x01)
public class SecureTunnelHelloRequest extends RemoteAccessSerializer {

    @TLVField(tag = "VERS", index = 0)
    private byte version;

    @TLVField(tag = "RNDM", index = 1)
    private byte[] random;

    @TLVField(tag = "CERT", index = 2)
    private ByteBlob2 cert;

    public SecureTunnelHelloRequest(byte version, byte[] random, ByteBlob2 cert) {
        this.version = version;
        this.random = random;
        this.cert = cert;
    }

    private SecureTunnelHelloRequest() {
    }

    public byte[] getRandom() {
        return random;
    }

    public ByteBlob2 getCert() {
        return cert;
    }
}
