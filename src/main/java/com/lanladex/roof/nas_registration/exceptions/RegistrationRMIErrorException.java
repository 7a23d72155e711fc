/*
 * Registration RMI error, identified to callers by error code 2557.
 */
package com.lanladex.roof.nas_registration.exceptions;

import com.lanladex.roof.exception.RoofException;

public class RegistrationRMIErrorException extends RoofException {
	@Override
	public int getErrorCode() {
		return 2557;
	}
}
