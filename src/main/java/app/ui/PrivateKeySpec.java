package app.ui;

import java.math.BigInteger;

/**
 * RSA private key with its public exponent and the CRT values (primes p and q, exponents dp and dq
 * and the coefficient qInv).
 */
public class PrivateKeySpec extends KeySpec {
    private final BigInteger publicExponent;
    private final BigInteger p;
    private final BigInteger q;
    private final BigInteger dp;
    private final BigInteger dq;
    private final BigInteger qInv;

    public PrivateKeySpec(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent, BigInteger p,
            BigInteger q, BigInteger dp, BigInteger dq, BigInteger qInv) {
        super(true, modulus, privateExponent);
        this.publicExponent = publicExponent;
        this.p = p;
        this.q = q;
        this.dp = dp;
        this.dq = dq;
        this.qInv = qInv;
    }

    public BigInteger getPublicExponent() {
        return publicExponent;
    }

    public BigInteger getP() {
        return p;
    }

    public BigInteger getQ() {
        return q;
    }

    public BigInteger getDp() {
        return dp;
    }

    public BigInteger getDq() {
        return dq;
    }

    public BigInteger getQInv() {
        return qInv;
    }
}
