/*
 * RoofException subclass whose getErrorCode always returns the fixed code 4003.
 */
package com.lanladex.roof.fileio.exceptions;

import com.lanladex.roof.exception.RoofException;

public class AccessDeniedException extends RoofException {

	@Override
	public int getErrorCode() {
		return 4003;
	}

}
