/*
 * RoofException with the fixed code 2502, listed for Lanladex service communication failures.
 */
package com.lanladex.roof.nas_authentication.exceptions;

import com.lanladex.roof.exception.RoofException;

public class CommunicationErrorException extends RoofException {
	
	@Override
	public int getErrorCode() {
		return 2502;
	}

}
