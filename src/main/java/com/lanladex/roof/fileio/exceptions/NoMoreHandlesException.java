/*
 * RoofException subclass carrying no data; getErrorCode always returns the constant 4007.
 */
package com.lanladex.roof.fileio.exceptions;

import com.lanladex.roof.exception.RoofException;

public class NoMoreHandlesException extends RoofException {

	@Override
	public int getErrorCode() {
		return 4007;
	}

}
