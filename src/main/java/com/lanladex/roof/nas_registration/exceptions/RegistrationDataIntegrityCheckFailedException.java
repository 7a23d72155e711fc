/*
 * Registration data integrity failure, identified to callers by error code 2555.
 */
package com.lanladex.roof.nas_registration.exceptions;

import com.lanladex.roof.exception.RoofException;

public class RegistrationDataIntegrityCheckFailedException extends
		RoofException {
	@Override
	public int getErrorCode() {
		return 2555;
	}
}
