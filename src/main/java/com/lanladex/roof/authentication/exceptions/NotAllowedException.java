/*
 * RoofException subtype whose only added behaviour is reporting error code 3002.
 */
package com.lanladex.roof.authentication.exceptions;

import com.lanladex.roof.exception.RoofException;

public class NotAllowedException extends RoofException {

	@Override
	public int getErrorCode() {
		return 3002;
	}

}
