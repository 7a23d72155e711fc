/*
 * RoofException subtype whose getErrorCode always returns 2552 for registration failures.
 */
package com.lanladex.roof.nas_registration.exceptions;

import com.lanladex.roof.exception.RoofException;

public class RegistrationConnectionTimeoutException extends RoofException {
	@Override
	public int getErrorCode() {
		return 2552;
	}
}
