/*
 * RoofException subtype whose getErrorCode always returns 2560 for registration failures.
 */
package com.lanladex.roof.nas_registration.exceptions;

import com.lanladex.roof.exception.RoofException;

public class RegistrationTLVErrorException extends RoofException {
	@Override
	public int getErrorCode() {
		return 2560;
	}
}
