package com.lanladex.roof.welcomexp.exceptions;

import com.lanladex.roof.exception.RoofException;

/**
 * Welcome step failure, code 1002: the user could not be created.
 */
public class WelcomeUserCreationFailedException extends RoofException {

    @Override
    public int getErrorCode() {
        return 1002;
    }
}
