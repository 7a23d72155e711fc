// Stand-in for com.onionnetworks.util.Buffer: a window (b, off, len) onto a byte array.
package com.onionnetworks.util;

public class Buffer {

    public final byte[] b;
    public final int off;
    public final int len;

    public Buffer(byte[] b) {
        this(b, 0, b.length);
    }

    public Buffer(byte[] b, int off, int len) {
        if (off < 0 || len < 0 || off + len > b.length)
            throw new IndexOutOfBoundsException("off=" + off + ", len=" + len + ", length=" + b.length);
        this.b = b;
        this.off = off;
        this.len = len;
    }
}
