/*
 * RoofException subtype whose getErrorCode always returns 2565 for registration failures.
 */
package com.lanladex.roof.nas_registration.exceptions;

import com.lanladex.roof.exception.RoofException;

public class RegistrationRevokedCertificateException extends RoofException {
	@Override
	public int getErrorCode() {
		return 2565;
	}
}
