package com.lanladex.cbfs;

/**
 * Stand-in for the Windows error of the callback file-system driver binding (a Windows host
 * component not available here): thrown from a callback, it fails the file request with the given
 * Win32 error code.
 */
public class WinError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public WinError(int errorCode) {
        super("Win32 error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
