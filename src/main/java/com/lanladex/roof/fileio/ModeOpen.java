/*
 * Four open modes passed to IFileIO.open, each carried as an integer code; fromCode maps a code
 * back by linear scan and returns null for any unlisted code.
 */
package com.lanladex.roof.fileio;

import com.lanladex.roof.rpc.IRoofEnum;

public enum ModeOpen implements IRoofEnum 
{
	READ(1),
    WRITE(2), 
    BINARY_READ(3), 
    BINARY_WRITE(4);
	
	private int code;
	
	private ModeOpen(int code) {
		this.code = code;
	}
	@Override
	public int getCode() {
		return code;
	}
	public static ModeOpen fromCode(int code) {
        for (ModeOpen i : values()) {
            if (i.getCode() == code) { return i; }
        }
        return null;
	}
}
