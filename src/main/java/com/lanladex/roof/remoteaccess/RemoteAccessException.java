/*
 * Carries an int error code, returned by getErrorCode and shown by getMessage, e.g. code 5 gives
 * "remote access error: 5".
 */
package com.lanladex.roof.remoteaccess;

import com.lanladex.roof.exception.RoofException;

/**
 * remote access failure carrying the native error code.
 *
 */
@SuppressWarnings("serial")
public class RemoteAccessException extends RoofException {

	private int code;

	public RemoteAccessException(int code) {
		this.code = code;
	}

	@Override
	public int getErrorCode() {
		return this.code;
	}

	@Override
	public String getMessage() {
		return "remote access error: " + this.code;
	}
}
