/*
 * RoofException subclass in this package whose getErrorCode always yields code 5004.
 */
package com.lanladex.roof.fileio.exceptions;

import com.lanladex.roof.exception.RoofException;

public class InterruptedException extends RoofException {

	@Override
	public int getErrorCode() {
		return 5004;
	}

}
