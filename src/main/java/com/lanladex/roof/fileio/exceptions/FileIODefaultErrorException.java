/*
 * RoofException subclass with no fields, always returning error code 4013 from getErrorCode.
 */
package com.lanladex.roof.fileio.exceptions;

import com.lanladex.roof.exception.RoofException;

public class FileIODefaultErrorException extends RoofException {

	@Override
	public int getErrorCode() {
		return 4013;
	}

}
