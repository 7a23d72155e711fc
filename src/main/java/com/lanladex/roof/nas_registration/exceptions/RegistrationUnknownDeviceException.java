/*
 * RoofException subtype whose getErrorCode always returns 2567 for registration failures.
 */
package com.lanladex.roof.nas_registration.exceptions;

import com.lanladex.roof.exception.RoofException;

public class RegistrationUnknownDeviceException extends RoofException {
	@Override
	public int getErrorCode() {
		return 2567;
	}
}
