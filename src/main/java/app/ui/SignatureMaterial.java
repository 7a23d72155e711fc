/*
 * Builds the key material that AccessProviderImpl writes after its content. With a private key, it
 * creates a fresh VersionedKey nonce, encrypts the nonce's serialized form under the public key
 * from CryptoFactory, and lets the private key transform those encrypted bytes into the signature.
 * Without a key, all three derived values stay null. Every field is set once, in the constructor.
 */
package app.ui;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This class contains material for a SerializableSignature instance, as well as the conversions.
 * The private key might be null, in which case all materials are null.
 */
public class SignatureMaterial {
    @Nullable
    private final PrivateKey signatureKey;
    @Nullable
    private final VersionedKey nonce;
    @Nullable
    private final byte[] encryptedNonce;
    @Nullable
    private final byte[] signature;

    public SignatureMaterial(@Nullable PrivateKey signatureKey) {
        this.signatureKey = signatureKey;
        if (signatureKey == null) {
            nonce = null;
            encryptedNonce = null;
            signature = null;
        } else {
            // Each instance gets a new nonce, so two materials built from the same key carry
            // different nonces and signatures.
            nonce = VersionedKey.createNew();
            encryptedNonce = serializeKey(nonce);
            // The signature is taken over the encrypted nonce bytes, not over the nonce itself.
            signature = signatureKey.transform(encryptedNonce);
        }
    }

    private static byte[] serializeKey(@Nonnull VersionedKey nonce) {
        return WireCodec.readRemaining(CryptoFactory.getPublicKeyCert().encryptFrom(nonce.serialize()));
    }

    @Nullable
    public PrivateKey getSignatureKey() {
        return signatureKey;
    }

    @Nullable
    public VersionedKey getNonce() {
        return nonce;
    }

    @Nullable
    public byte[] getEncryptedNonce() {
        return encryptedNonce;
    }

    @Nullable
    public byte[] getSignature() {
        return signature;
    }
}
