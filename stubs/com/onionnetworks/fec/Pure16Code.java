// Stand-in for com.onionnetworks.fec.Pure16Code: the erasure code over GF(2^16), a symbol being
// two bytes (high byte first), so packet lengths must be even.
package com.onionnetworks.fec;

public class Pure16Code extends FECCode {

    private static final int POLY = 0x1100b;
    private static final int[] EXP = new int[2 * 65535];
    private static final int[] LOG = new int[65536];

    static {
        int x = 1;
        for (int i = 0; i < 65535; i++) {
            EXP[i] = x;
            EXP[i + 65535] = x;
            LOG[x] = i;
            x <<= 1;
            if (x >= 65536)
                x ^= POLY;
        }
    }

    public Pure16Code(int k, int n) {
        super(k, n, 65536);
    }

    @Override
    protected int mul(int a, int b) {
        return a == 0 || b == 0 ? 0 : EXP[LOG[a] + LOG[b]];
    }

    @Override
    protected int inv(int a) {
        if (a == 0)
            throw new ArithmeticException("zero has no inverse");
        return EXP[65535 - LOG[a]];
    }

    @Override
    protected void addMul(byte[] dst, int doff, byte[] src, int soff, int len, int c) {
        if ((len & 1) != 0)
            throw new IllegalArgumentException("odd packet length " + len);
        if (c == 0)
            return;
        int lc = LOG[c];
        for (int i = 0; i < len; i += 2) {
            int s = (src[soff + i] & 0xff) << 8 | src[soff + i + 1] & 0xff;
            if (s != 0) {
                int p = EXP[lc + LOG[s]];
                dst[doff + i] ^= (byte) (p >> 8);
                dst[doff + i + 1] ^= (byte) p;
            }
        }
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
        for (int x = 1; x < 65536; x++) {
            if (EXP[LOG[x]] != x || EXP[LOG[x] + 65535] != x) {
                bad++;
                if (sb != null && bad <= 20)
                    sb.append("log[").append(x).append("]=").append(LOG[x]).append('\n');
            }
        }
        return bad;
    }
}
