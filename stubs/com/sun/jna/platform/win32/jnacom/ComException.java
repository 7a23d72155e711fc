package com.sun.jna.platform.win32.jnacom;

/**
 * Stand-in for the jnacom library's ComException: a COM call that returned a failure HRESULT.
 */
public class ComException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final int hresult;

	public ComException(String message, int hresult) {
		super(message + " (HRESULT 0x" + Integer.toHexString(hresult) + ")");
		this.hresult = hresult;
	}

	public ComException(String message, Throwable cause) {
		super(message, cause);
		this.hresult = 0;
	}

	public int getHResult() {
		return hresult;
	}
}
