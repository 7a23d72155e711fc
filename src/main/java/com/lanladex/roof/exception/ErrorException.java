/*
 * Roof exception reporting error code 5001, which ExceptionFactory maps back to this class.
 */
package com.lanladex.roof.exception;

public class ErrorException extends RoofException {
    @Override
    public int getErrorCode() {
        return 5001;
    }
}
