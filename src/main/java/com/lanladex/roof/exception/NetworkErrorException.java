/*
 * Roof exception with error code 5003, which ExceptionFactory maps back to this class.
 */
package com.lanladex.roof.exception;

public class NetworkErrorException extends RoofException {

    @Override
    public int getErrorCode() {
        return 5003;
    }

}
