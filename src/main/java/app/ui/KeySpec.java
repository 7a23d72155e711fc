package app.ui;

import java.math.BigInteger;

/**
 * RSA key material: the modulus and the exponent of a public or private key.
 */
public class KeySpec implements CipherParams {
    private final boolean privateKey;
    private final BigInteger modulus;
    private final BigInteger exponent;

    public KeySpec(boolean privateKey, BigInteger modulus, BigInteger exponent) {
        this.privateKey = privateKey;
        this.modulus = modulus;
        this.exponent = exponent;
    }

    public boolean isPrivate() {
        return privateKey;
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public BigInteger getExponent() {
        return exponent;
    }
}
