/*
 * Wraps private key material with a version byte and a revision byte, and handles its serialized
 * form, decryption and signing. The wire form is a 0x01 marker, the version, the revision, a
 * two-byte length and the encoded key. The ByteBuffer constructor reads this layout and
 * writeFields produces it. The encoding is computed lazily once and then drives hashing and
 * equality, so keys with equal encodings compare equal whatever their version.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class PrivateKey extends KeyBase {

    private final byte version;
    private final byte revision;
    private final PrivateKeySpec keyData;
    private byte[] encodedKey;

    PrivateKey(final PrivateKeySpec keyData, byte version) {
        this.keyData = keyData;
        this.version = version;
        // Keys built from material start at revision 1, while deserialized keys keep the revision
        // they were read with.
        this.revision = 1;
    }

    public PrivateKey(final ByteBuffer buffer) {
        byte fieldMask = buffer.get();
        // The marker is checked only with assertions enabled; otherwise any leading byte is
        // accepted.
        assert fieldMask == 0x01;
        this.version = buffer.get();
        this.revision = buffer.get();
        // The length is read as a signed short, matching the short cast in writeFields. A value
        // that reads as negative throws NegativeArraySizeException.
        final byte[] keyDataBytes = new byte[buffer.getShort()];
        buffer.get(keyDataBytes);
        this.keyData = CryptoUtil.decodePublicKey(keyDataBytes);
    }

    public KeyPair2 nextPair() {
        // Version arithmetic wraps within a byte, so version 127 yields a pair with version -128.
        return new KeyPair2(2048, (byte) (version + 1));
    }

    public ByteBuffer decrypt(byte[] encrypted) throws DecryptException {
        return ByteBuffer.wrap(CryptoUtil.decrypt(getKeyData(), encrypted));
    }

    public PrivateKeySpec getKeyData() {
        return keyData;
    }

    public byte[] transform(byte[] payload) {
        try {
            return CryptoUtil.sign(keyData, payload);
        } catch (DecryptException e) {
            // A signing failure is rethrown unchecked, so transform and decryptFrom need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }

    public void toBytes(ByteBuffer buffer) {
        writeFields(buffer, getEncodedKey());
    }

    /**
     * Synchronized so that concurrent first calls cache a single encoding. The cached array itself
     * is returned and also backs hashCode and equals.
     */
    public synchronized byte[] getEncodedKey() {
        if (encodedKey == null) {
            encodedKey = CryptoUtil.encodePublicKey(keyData);
        }
        return encodedKey;
    }

    public byte[] getBytes() {
        final byte[] encodedKey = getEncodedKey();
        // The array holds five header bytes plus the key: marker, version, revision and a two-byte
        // length. For example, a 294-byte encoding gives a 299-byte array.
        final ByteBuffer buffer = ByteBuffer.allocate(encodedKey.length + 5);
        writeFields(buffer, encodedKey);
        return buffer.array();
    }

    private void writeFields(ByteBuffer buffer, byte[] encodedKey) {
        buffer.put((byte) 0x01);
        buffer.put(version);
        buffer.put(revision);
        buffer.putShort((short) encodedKey.length);
        buffer.put(encodedKey);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.getEncodedKey());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj.getClass() == this.getClass()) {
            final PrivateKey that = (PrivateKey) obj;
            return Arrays.equals(this.getEncodedKey(), that.getEncodedKey());
        } else {
            return false;
        }
    }

    public static PrivateKey read(ByteBuffer pk) {
        return new PrivateKey(pk);
    }

    public byte[] decryptFrom(ByteBuffer payload) {
        // Consumes every remaining byte of payload and runs the bytes through transform.
        return transform(WireCodec.readRemaining(payload));
    }

    public void checkVersion(final byte theirVersion) throws CodecException2 {
        // SealedPayload.open calls this before decrypting, so a payload sealed for another key
        // version is rejected without a decryption attempt.
        if (this.version != theirVersion) {
            throw new CodecException2("Public Key has version " + theirVersion
                                      + ", but this private key has version " + version);
        }
    }

    public byte getVersion() {
        return this.version;
    }

    @Override
    public KeySpec getKeyMaterial() {
        return getKeyData();
    }
}
