/*
 * A RoofException subclass whose getErrorCode always returns 2004, with no other state.
 */
package com.lanladex.roof.nas_config.exceptions;

import com.lanladex.roof.exception.RoofException;

public class ShareNotFoundException extends RoofException {

    @Override
    public int getErrorCode() {
        return 2004;
    }

}
