package app.ui;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.RSAKeyParameters;

/**
 * RSA key material: the modulus and the exponent of a public or private key.
 */
public class KeySpec extends RSAKeyParameters implements CipherParams {

    public KeySpec(boolean privateKey, BigInteger modulus, BigInteger exponent) {
        super(privateKey, modulus, exponent);
    }
}
