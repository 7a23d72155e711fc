package com.lanladex.roof.nas_authentication.exceptions;

import com.lanladex.roof.exception.RoofException;

/**
 * Thrown by get_authentication_token if the current user cannot be authenticated
 *
 */
public class UnknownTokenException extends RoofException {
	
	/**
	 * Error code 2501; CommunicationErrorException uses the neighbouring code 2502.
	 */
	@Override
	public int getErrorCode() {
		return 2501;
	}
	

}
