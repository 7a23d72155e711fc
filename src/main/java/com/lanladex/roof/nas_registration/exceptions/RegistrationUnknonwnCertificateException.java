/*
 * Registration unknown-certificate failure, identified to callers by error code 2564.
 */
package com.lanladex.roof.nas_registration.exceptions;

import com.lanladex.roof.exception.RoofException;

public class RegistrationUnknonwnCertificateException extends RoofException {
	@Override
	public int getErrorCode() {
		return 2564;
	}
}
