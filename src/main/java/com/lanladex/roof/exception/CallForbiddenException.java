/*
 * Roof exception reporting error code 101, a code that ExceptionFactory has no case for.
 */
package com.lanladex.roof.exception;

public class CallForbiddenException extends RoofException {

    @Override
    public int getErrorCode() {
        return 101;
    }

}
