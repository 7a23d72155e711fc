/*
 * Lists the states of a file handle, each with an int code from 0 to 5, and looks a state up by
 * its code.
 */
package com.lanladex.roof.fileio;

import com.lanladex.roof.rpc.IRoofEnum;

public enum HandleStatus implements IRoofEnum {

    UNKNOWN(0), OUT_OF_SYNC(1), SYNCHRONIZING(2), IN_SYNC(3), CLOSED_SYNCHRONIZING(4), CLOSED_IN_SYNC(5);

    private int code;

    private HandleStatus(int code) {
        this.code = code;
    }

    @Override
    public int getCode()
    {
        return code;
    }

    public static HandleStatus fromCode(int code)
    {
        for(HandleStatus type : values())
            if (type.getCode() == code)
                return type;
        // Codes outside 0 to 5 give null, not UNKNOWN.
        return null;
    }
}
