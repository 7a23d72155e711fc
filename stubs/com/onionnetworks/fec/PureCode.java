// Stand-in for com.onionnetworks.fec.PureCode: the erasure code over GF(2^8), one byte a symbol.
package com.onionnetworks.fec;

public class PureCode extends FECCode {

    private static final int POLY = 0x11d;
    private static final int[] EXP = new int[510];
    private static final int[] LOG = new int[256];

    static {
        int x = 1;
        for (int i = 0; i < 255; i++) {
            EXP[i] = x;
            EXP[i + 255] = x;
            LOG[x] = i;
            x <<= 1;
            if (x >= 256)
                x ^= POLY;
        }
    }

    public PureCode(int k, int n) {
        super(k, n, 256);
    }

    @Override
    protected int mul(int a, int b) {
        return a == 0 || b == 0 ? 0 : EXP[LOG[a] + LOG[b]];
    }

    @Override
    protected int inv(int a) {
        if (a == 0)
            throw new ArithmeticException("zero has no inverse");
        return EXP[255 - LOG[a]];
    }

    @Override
    protected void addMul(byte[] dst, int doff, byte[] src, int soff, int len, int c) {
        if (c == 0)
            return;
        byte[] row = new byte[256];
        for (int s = 1; s < 256; s++)
            row[s] = (byte) mul(c, s);
        for (int i = 0; i < len; i++)
            dst[doff + i] ^= row[src[soff + i] & 0xff];
    }

    @Override
    public int checkMemoryIntegrity() {
        return badEntries(null);
    }

    @Override
    public String getMemoryDifferences() {
        StringBuilder sb = new StringBuilder();
        badEntries(sb);
        return sb.toString();
    }

    private static int badEntries(StringBuilder sb) {
        int bad = 0;
        for (int x = 1; x < 256; x++) {
            if (EXP[LOG[x]] != x || EXP[LOG[x] + 255] != x) {
                bad++;
                if (sb != null)
                    sb.append("log[").append(x).append("]=").append(LOG[x]).append('\n');
            }
        }
        return bad;
    }
}
