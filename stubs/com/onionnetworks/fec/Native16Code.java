// Stand-in for com.onionnetworks.fec.Native16Code: no native library here, so it hands on to the
// pure GF(2^16) code.
package com.onionnetworks.fec;

public class Native16Code extends Pure16Code {

    public Native16Code(int k, int n) {
        super(k, n);
    }
}
