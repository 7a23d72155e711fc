/*
 * Registration signature failure, identified to callers by error code 2563.
 */
package com.lanladex.roof.nas_registration.exceptions;

import com.lanladex.roof.exception.RoofException;

public class RegistrationInvalidSignatureException extends RoofException {
	@Override
	public int getErrorCode() {
		return 2563;
	}
}
