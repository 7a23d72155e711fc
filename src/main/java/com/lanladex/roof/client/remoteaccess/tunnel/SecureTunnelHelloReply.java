/*
 * Holds the other side's answer to the hello request. SecureTunnelHelloReplySerializer fills it
 * field by field in index order through the package-private constructor. It verifies the signature
 * over the encoded fields that come before it, using the certificate the reply carries.
 * SecureTunnelInitiator then decrypts keyc with its RSA private key to get the secret that keys
 * the tunnel.
 */
package com.lanladex.roof.client.remoteaccess.tunnel;

import com.lanladex.roof.client.remoteaccess.RemoteAccessSerializer;
import com.lanladex.roof.client.serialization.TLVField;
import com.lanladex.roof.client.serialization.TLVMessage;

import app.ui.ByteBlob2;

@TLVMessage(byteTag = 0x02)
@SuppressWarnings("unused")
public class SecureTunnelHelloReply extends RemoteAccessSerializer {

    @TLVField(tag = "STAT", index = 0)
    private int status;

    @TLVField(tag = "VERS", index = 1)
    private byte version;

    @TLVField(tag = "RNDM", index = 2)
    private byte[] random;

    @TLVField(tag = "CERT", index = 3)
    private ByteBlob2 cert;

    @TLVField(tag = "KEYC", index = 4)
    private byte[] keyc;

    /**
     * Index 5, after every other field. The serializer signs over the bytes read before this
     * field, so a field placed after it would fall outside the signed content.
     */
    @TLVField(tag = "SIGN", index = 5)
    private byte[] signature;

    SecureTunnelHelloReply() {
    }

    /** A reply as the other side makes it; the signature covers the fields before it. */
    public SecureTunnelHelloReply(int status, byte version, byte[] random, ByteBlob2 cert, byte[] keyc, byte[] signature) {
        this.status = status;
        this.version = version;
        this.random = random;
        this.cert = cert;
        this.keyc = keyc;
        this.signature = signature;
    }

    public int getStatus() {
        return status;
    }

    public byte getVersion() {
        return version;
    }

    public byte[] getRandom() {
        return random;
    }

    public ByteBlob2 getCert() {
        return cert;
    }

    public byte[] getKeyc() {
        return keyc;
    }

    public byte[] getSignature() {
        return signature;
    }
}
