/*
 * RoofException that ReconnectCallback raises when a reconnect loses authentication; reports error
 * code 3001.
 */
package com.lanladex.roof.authentication.exceptions;

import com.lanladex.roof.exception.RoofException;

public class AuthenticationErrorException extends RoofException {

	@Override
	public int getErrorCode() {
		return 3001;
	}
}
