/*
 * RoofException subtype whose only added behaviour is reporting error code 3003.
 */
package com.lanladex.roof.authentication.exceptions;

import com.lanladex.roof.exception.RoofException;

public class PasswordChipheringErrorException extends RoofException {

	@Override
	public int getErrorCode() {
		return 3003;
	}

}
