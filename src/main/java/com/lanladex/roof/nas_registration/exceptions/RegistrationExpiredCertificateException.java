/*
 * RoofException subtype whose getErrorCode always returns 2566 for registration failures.
 */
package com.lanladex.roof.nas_registration.exceptions;

import com.lanladex.roof.exception.RoofException;

public class RegistrationExpiredCertificateException extends RoofException {
	@Override
	public int getErrorCode() {
		return 2566;
	}
}
