/*
 * A RoofException subclass whose getErrorCode always returns 2003, with no other state.
 */
package com.lanladex.roof.nas_config.exceptions;

import com.lanladex.roof.exception.RoofException;

public class ShareNameExceptionException extends RoofException {

    @Override
    public int getErrorCode() {
        return 2003;
    }

}
