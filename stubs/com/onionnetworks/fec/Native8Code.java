// Stand-in for com.onionnetworks.fec.Native8Code: no native library here, so it hands on to the
// pure GF(2^8) code.
package com.onionnetworks.fec;

public class Native8Code extends PureCode {

    public Native8Code(int k, int n) {
        super(k, n);
    }
}
