/*
 * RoofException subtype whose getErrorCode always returns 2559 for registration failures.
 */
package com.lanladex.roof.nas_registration.exceptions;

import com.lanladex.roof.exception.RoofException;

public class RegistrationClientIsBusyException extends RoofException {
	@Override
	public int getErrorCode() {
		return 2559;
	}
}
