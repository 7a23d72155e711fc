/*
 * Holds a PrivateKey encrypted under a VersionedKey and tagged with that secret's version. The
 * first constructor serializes the private key with getBytes and encrypts it. decodeKey checks the
 * version, then decrypts the bytes and parses them back into a key. The written form is marker 1,
 * the version, a varint length and the ciphertext, which the buffer constructor reads back.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class WrappedKey {

    private byte version;
    private byte[] data;

    public WrappedKey(VersionedKey s, PrivateKey key) {
        this.data = bytesOf(s.encryptBuffer(ByteBuffer.wrap(key.getBytes())));
        this.version = s.getVersion();
    }

    public WrappedKey(final ByteBuffer pk) {
        byte fieldMask = pk.get();
        // The marker is checked only with assertions enabled.
        assert fieldMask == 0x01;
        this.version = pk.get();
        this.data = new byte[WireCodec.readLength(pk)];
        pk.get(this.data);
    }

    public static byte[] bytesOf(ByteBuffer encrypted) {
        // When the buffer spans its whole backing array from offset 0, that array is returned
        // shared, without a copy. Otherwise the remaining bytes are copied and the position
        // advances to the limit.
        if (encrypted.hasArray() && encrypted.arrayOffset() == 0
            && encrypted.remaining() == encrypted.capacity()) {
            return encrypted.array();
        } else {
            final byte[] payload = new byte[encrypted.remaining()];
            encrypted.get(payload);
            return payload;
        }
    }

    public PrivateKey decodeKey(VersionedKey secret) throws CodecException2 {
        // A version mismatch throws before any decryption, and the message names both versions.
        if (secret.getVersion() == version) {
            return PrivateKey.read(secret.decryptBuffer(ByteBuffer.wrap(data)));
        } else {
            throw new CodecException2("Found " + secret.getVersion() + ", expected: " + this.version);
        }
    }

    @Override
    public boolean equals(final Object that) {
        // Null or another type is never equal.
        if (!(that instanceof WrappedKey)) {
            return false;
        }
        final WrappedKey otherToken = (WrappedKey) that;
        if (otherToken.version == this.version) {
            return WireCodec.equals(this.data, otherToken.data);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same version and data that equals compares.
        return this.version ^ Arrays.hashCode(data);
    }

    public void toBytes(ByteBuffer buffer) {
        // Writes the same layout that the buffer constructor reads: marker, version, varint length
        // and data.
        buffer.put((byte) 1);
        buffer.put(version);
        WireCodec.writeLength(data.length, buffer);
        buffer.put(data);
    }

    public static WrappedKey read(ByteBuffer buffer) {
        return new WrappedKey(buffer);
    }

}
