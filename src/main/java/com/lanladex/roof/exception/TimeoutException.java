/*
 * Roof exception with error code 5002; distinct from java.util.concurrent.TimeoutException, which
 * RoofException.MAPPER turns into this class.
 */
package com.lanladex.roof.exception;

public class TimeoutException extends RoofException {

    @Override
    public int getErrorCode() {
        return 5002;
    }

}
