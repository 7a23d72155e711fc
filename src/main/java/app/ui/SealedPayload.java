/*
 * The first constructor serializes a VersionedKey, encrypts it with the given public key and
 * records that key's version. open reverses this with a private key after checking that its
 * version matches. The written form is tag 2, the version, a varint ciphertext length, the
 * ciphertext and then the public key. The buffer constructor also accepts tag 1, which has no
 * version byte.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Holds an envelope key encrypted with a public key.
 */
public class SealedPayload {

    private final PublicKey key;
    private byte version;
    private final byte[] ciphertext;

    public SealedPayload(final PublicKey key, final VersionedKey envelope) {
        // Null arguments are caught only with assertions enabled; otherwise key.getVersion throws
        // first.
        assert envelope != null;
        assert key != null;
        this.key = key;
        this.version = key.getVersion();
        final ByteBuffer plaintext = envelope.serialize();
        this.ciphertext = WireCodec.readRemaining(key.encryptFrom(plaintext));
    }

    public SealedPayload(final ByteBuffer buffer) {
        final byte tag = buffer.get();
        // With tag 1 the version stays 0, so such a payload opens only with a private key of
        // version 0.
        if (tag == 2) {
            this.version = buffer.get();
        } else {
            assert tag == 1;
        }
        final int datalength = WireCodec.readLength(buffer);
        this.ciphertext = new byte[datalength];
        buffer.get(this.ciphertext);
        // The public key follows the ciphertext on the wire, so it is read last.
        this.key = PublicKey.read(buffer);
    }

    public PublicKey getKey() {
        return key;
    }

    public void checkVersion(final PrivateKey opener) throws CodecException2 {
        opener.checkVersion(version);
    }

    public VersionedKey open(final PrivateKey opener) throws CodecException2 {
        try {
            // The version check runs before decryption, so a mismatched key fails with
            // CodecException2 rather than a decryption error.
            checkVersion(opener);
            final ByteBuffer envelopePayload = opener.decrypt(this.ciphertext);
            return VersionedKey.read(envelopePayload);
        } catch (final DecryptException e) {
            throw new CodecException2(e);
        }
    }

    public SealedPayload withEnvelope(VersionedKey newEnvelope) {
        // Encrypts a new envelope under the same public key and leaves this instance unchanged.
        return new SealedPayload(key, newEnvelope);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only version and ciphertext, not the key. Null or another type is never equal.
        if (!(obj instanceof SealedPayload)) {
            return false;
        }
        final SealedPayload other = (SealedPayload) obj;
        if (other.version == this.version) {
            return WireCodec.equals(this.ciphertext, other.ciphertext);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same version and ciphertext that equals compares, ignoring the key.
        return this.version ^ Arrays.hashCode(this.ciphertext);
    }

    public void toBytes(ByteBuffer buffer) {
        // [0x02] [PubkeyVersion] [Cipherbytelength] [Ciphertext] [Pubkey]
        buffer.put((byte) 2);
        buffer.put(version);
        WireCodec.writeLength(ciphertext.length, buffer);
        buffer.put(ciphertext);
        key.toBytes(buffer);
    }

    public static SealedPayload read(ByteBuffer buffer) {
        return new SealedPayload(buffer);
    }

}
