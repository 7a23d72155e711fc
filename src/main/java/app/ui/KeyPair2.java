/*
 * Generates an asymmetric key pair and wraps both halves with one shared version byte.
 */
package app.ui;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;

public class KeyPair2 {

    private PrivateKey privateKey;
    private PublicKey publicKey;

    public KeyPair2() {
        this(2048);
    }

    public KeyPair2(int keySize) {
        // Without an explicit version, the low byte of System.nanoTime() is used, so two
        // separately generated pairs can share a version by chance.
        this(keySize, (byte) System.nanoTime());
    }

    public KeyPair2(int keySize, byte version) {
        // The generated halves are cast to PrivateKeySpec and KeySpec; any other type throws
        // ClassCastException.
        final AsymmetricCipherKeyPair pair = CryptoUtil.generateKeyPair(keySize);
        privateKey = new PrivateKey((PrivateKeySpec) pair.getPrivate(), version);
        publicKey = new PublicKey((KeySpec) pair.getPublic(), version);
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }
}
