/*
 * Lists the item types, each with an int code, and looks a type up by its code.
 */
package com.lanladex.roof.fileio;

import com.lanladex.roof.rpc.IRoofEnum;

public enum FileType implements IRoofEnum {

    UNKNOWN(0),
    FOLDER(1),
    FILE(2);
    private int code;

    private FileType(int code) {
        this.code = code;
    }

    @Override
    public int getCode()
    {
        return code;
    }

    public static FileType fromCode(int code)
    {
        for(FileType type : values())
            if (type.getCode() == code)
                return type;
        // An unknown code gives null, not UNKNOWN, so callers must check for null.
        return null;
    }
}
