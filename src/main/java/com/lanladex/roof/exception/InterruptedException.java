/*
 * Roof exception with error code 5004; it shares its simple name with
 * java.lang.InterruptedException, so imports decide which one a file means.
 */
package com.lanladex.roof.exception;

public class InterruptedException extends RoofException {

    @Override
    public int getErrorCode() {
        return 5004;
    }

}
