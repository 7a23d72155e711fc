/*
 * A RoofException subclass whose getErrorCode always returns 2005, with no other state.
 */
package com.lanladex.roof.nas_config.exceptions;

import com.lanladex.roof.exception.RoofException;

public class GroupNotFoundException extends RoofException {

    @Override
    public int getErrorCode() {
        return 2005;
    }

}
