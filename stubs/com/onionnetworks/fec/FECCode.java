// Stand-in for com.onionnetworks.fec.FECCode: a systematic Cauchy Reed-Solomon erasure code.
// Packet indices 0..k-1 are the source blocks; index i >= k is the sum over source j of
// src[j] / (i ^ j) in the field, so any k distinct packets give back the k source blocks.
package com.onionnetworks.fec;

import com.onionnetworks.util.Buffer;

public abstract class FECCode {

    protected final int k;
    protected final int n;

    protected FECCode(int k, int n, int fieldSize) {
        if (k < 1 || n < k || n > fieldSize)
            throw new IllegalArgumentException("k=" + k + ", n=" + n + ", field size " + fieldSize);
        this.k = k;
        this.n = n;
    }

    protected abstract int mul(int a, int b);

    protected abstract int inv(int a);

    /** dst[doff..doff+len) ^= c * src[soff..soff+len), symbol by symbol. */
    protected abstract void addMul(byte[] dst, int doff, byte[] src, int soff, int len, int c);

    /** 0 when the field tables are consistent, else the number of bad entries. */
    public abstract int checkMemoryIntegrity();

    public abstract String getMemoryDifferences();

    private int coefficient(int index, int source) {
        if (index < k)
            return index == source ? 1 : 0;
        return inv(index ^ source);
    }

    /** Fills repair[r] with the packet numbered index[r], computed from the k source packets src. */
    public void encode(Buffer[] src, Buffer[] repair, int[] index) {
        if (src.length != k || repair.length != index.length)
            throw new IllegalArgumentException("need " + k + " sources and one index per repair buffer");
        for (int r = 0; r < repair.length; r++) {
            Buffer out = repair[r];
            int idx = index[r];
            if (idx < 0 || idx >= n)
                throw new IllegalArgumentException("index " + idx + " outside 0.." + (n - 1));
            java.util.Arrays.fill(out.b, out.off, out.off + out.len, (byte) 0);
            for (int j = 0; j < k; j++) {
                if (src[j].len != out.len)
                    throw new IllegalArgumentException("packet lengths differ");
                addMul(out.b, out.off, src[j].b, src[j].off, out.len, coefficient(idx, j));
            }
        }
    }

    /**
     * Given k distinct packets and their indices, rewrites them in place so that pkts[i] holds
     * source block i and index[i] is i.
     */
    public void decode(Buffer[] pkts, int[] index) {
        if (pkts.length != k || index.length != k)
            throw new IllegalArgumentException("need " + k + " packets");
        int len = pkts[0].len;
        int[][] m = new int[k][];
        for (int r = 0; r < k; r++) {
            if (pkts[r].len != len)
                throw new IllegalArgumentException("packet lengths differ");
            if (index[r] < 0 || index[r] >= n)
                throw new IllegalArgumentException("index " + index[r] + " outside 0.." + (n - 1));
            m[r] = new int[k];
            for (int j = 0; j < k; j++)
                m[r][j] = coefficient(index[r], j);
        }
        int[][] d = invert(m);
        byte[][] decoded = new byte[k][];
        for (int j = 0; j < k; j++) {
            if (index[j] == j)
                continue;
            decoded[j] = new byte[len];
            for (int r = 0; r < k; r++)
                addMul(decoded[j], 0, pkts[r].b, pkts[r].off, len, d[j][r]);
        }
        for (int j = 0; j < k; j++) {
            if (decoded[j] != null) {
                System.arraycopy(decoded[j], 0, pkts[j].b, pkts[j].off, len);
                index[j] = j;
            }
        }
    }

    /** Gauss-Jordan inversion over the field; throws when two packets share an index. */
    private int[][] invert(int[][] m) {
        int[][] inv = new int[k][k];
        for (int i = 0; i < k; i++)
            inv[i][i] = 1;
        for (int col = 0; col < k; col++) {
            int pivot = col;
            while (pivot < k && m[pivot][col] == 0)
                pivot++;
            if (pivot == k)
                throw new IllegalArgumentException("packet indices are not distinct");
            int[] t = m[pivot]; m[pivot] = m[col]; m[col] = t;
            t = inv[pivot]; inv[pivot] = inv[col]; inv[col] = t;
            int f = inv(m[col][col]);
            for (int j = 0; j < k; j++) {
                m[col][j] = mul(m[col][j], f);
                inv[col][j] = mul(inv[col][j], f);
            }
            for (int row = 0; row < k; row++) {
                int c = m[row][col];
                if (row == col || c == 0)
                    continue;
                for (int j = 0; j < k; j++) {
                    m[row][j] ^= mul(c, m[col][j]);
                    inv[row][j] ^= mul(c, inv[col][j]);
                }
            }
        }
        return inv;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[k=" + k + ", n=" + n + "]";
    }
}
