package com.lanladex.roof.welcomexp.exceptions;

import com.lanladex.roof.exception.RoofException;

/**
 * Welcome step failure, code 1003: the share could not be created.
 */
public class WelcomeShareCreationFailedException extends RoofException {

    @Override
    public int getErrorCode() {
        return 1003;
    }
}
