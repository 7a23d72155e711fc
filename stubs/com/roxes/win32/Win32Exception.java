package com.roxes.win32;

/**
 * Stand-in for the roxes win32 library's Win32Exception: a failed Windows call and its error code.
 */
public class Win32Exception extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final int winErrorCode;

	public Win32Exception(int winErrorCode, String message, Throwable cause) {
		super(message + " (error " + winErrorCode + ")", cause);
		this.winErrorCode = winErrorCode;
	}

	public int getWinErrorCode() {
		return winErrorCode;
	}
}
