/*
 * RoofException subclass whose getErrorCode always gives back the fixed code 4005.
 */
package com.lanladex.roof.fileio.exceptions;

import com.lanladex.roof.exception.RoofException;

public class InvalidTypeException extends RoofException {

	@Override
	public int getErrorCode() {
		return 4005;
	}

}
