package com.lanladex.roof.welcomexp.exceptions;

import com.lanladex.roof.exception.RoofException;

/**
 * Welcome step failure, code 1004, a DHCP error.
 */
public class InDHCPErrorException extends RoofException {

    @Override
    public int getErrorCode() {
        return 1004;
    }
}
