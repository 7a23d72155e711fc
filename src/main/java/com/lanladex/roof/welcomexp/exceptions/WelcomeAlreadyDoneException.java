package com.lanladex.roof.welcomexp.exceptions;

import com.lanladex.roof.exception.RoofException;

/**
 * Welcome step failure, code 1001: the welcome setup was already done.
 */
public class WelcomeAlreadyDoneException extends RoofException {

    @Override
    public int getErrorCode() {
        return 1001;
    }
}
