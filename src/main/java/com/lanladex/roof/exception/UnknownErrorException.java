package com.lanladex.roof.exception;

/**
 * An error without a known type. It keeps the native code it was made from, or 0 when there is none.
 */
public class UnknownErrorException extends RoofException {
    private final int errorCode;

    public UnknownErrorException() {
        this.errorCode = 0;
    }

    public UnknownErrorException(int errorCode) {
        super("Unknown error " + errorCode);
        this.errorCode = errorCode;
    }

    public UnknownErrorException(String message) {
        super(message);
        this.errorCode = 0;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }
}
