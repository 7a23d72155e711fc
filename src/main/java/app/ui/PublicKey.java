/*
 * Wraps public key material with version and revision bytes, serialized with the same five-byte
 * header layout as PrivateKey. An instance holds either decoded material or raw bytes and lazily
 * fills in the other on first use, caching it. Hashing and equality use the encoded bytes.
 * encryptFrom encrypts the remaining payload with the decoded material.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class PublicKey extends KeyBase {

    private KeySpec cookedKey;
    private byte[] rawKey;
    private final byte version;
    private final byte revision;

    PublicKey(final KeySpec keyData, byte version) {
        this.cookedKey = keyData;
        this.version = version;
        this.revision = 1;
    }

    /**
     * Only the raw bytes are kept here, and decoding waits until getKeyMaterial is first called.
     */
    public PublicKey(final ByteBuffer buffer) {
        byte fieldMask = buffer.get();
        assert fieldMask == 0x01;
        this.version = buffer.get();
        this.revision = buffer.get();
        this.rawKey = new byte[buffer.getShort()];
        buffer.get(rawKey);
    }

    public ByteBuffer encryptFrom(ByteBuffer payload) {
        try {
            // Consumes every remaining byte of payload, and a crypto failure is rethrown
            // unchecked.
            return ByteBuffer.wrap(CryptoUtil.encrypt(getKeyMaterial(), WireCodec.readRemaining(payload)));
        } catch (DecryptException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public synchronized KeySpec getKeyMaterial() {
        if (cookedKey == null) {
            cookedKey = CryptoUtil.decodePrivateKey(rawKey);
        }
        return cookedKey;
    }

    public byte getVersion() {
        return this.version;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.getEncodedKey());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj.getClass() == this.getClass()) {
            final PublicKey that = (PublicKey) obj;
            return Arrays.equals(this.getEncodedKey(), that.getEncodedKey());
        } else {
            return false;
        }
    }

    public void toBytes(ByteBuffer buffer) {
        writeFields(buffer, getEncodedKey());
    }

    /**
     * Both lazy getters synchronize on this key, so calling getKeyMaterial from here re-enters the
     * same lock rather than blocking.
     */
    public synchronized byte[] getEncodedKey() {
        if (rawKey == null) {
            rawKey = CryptoUtil.encodePrivateKey(getKeyMaterial());
        }
        return rawKey;
    }

    public byte[] getBytes() {
        final byte[] payload = getEncodedKey();
        // Capacity is the payload length plus the five header bytes written by writeFields.
        final ByteBuffer buffer = ByteBuffer.allocate(payload.length + 5);
        writeFields(buffer, payload);
        return buffer.array();
    }

    private void writeFields(ByteBuffer buffer, byte[] payload) {
        buffer.put((byte) 0x01);
        buffer.put(version);
        buffer.put(revision);
        // The length is written as a short, matching the getShort read in the buffer constructor.
        buffer.putShort((short) payload.length);
        buffer.put(payload);
    }

    public static PublicKey read(ByteBuffer buffer) {
        return new PublicKey(buffer);
    }

}
