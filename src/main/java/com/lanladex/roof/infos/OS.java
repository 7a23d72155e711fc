/*
 * Enumerates operating systems with fixed integer codes, mapping each constant to its code via
 * getCode and back via fromCode.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.rpc.IRoofEnum;

/**
 * Represents the OS of the device on which the product is running
 *
 */
public enum OS implements IRoofEnum
{
    UNKNOWN(0),
    WINDOWS_XP(1),
    WINDOWS_VISTA(2),
    WINDOWS_SEVEN(3),
    UBUNTU(4),
    SNOW_LEOPARD(5),
    LION(6);
    
    private int code;
    
    OS(int code) { this.code = code; }
    @Override
    public int getCode() { return code; }
    
    /**
     * Scans all constants linearly; an unmatched code such as 7 or -1 returns null rather than
     * UNKNOWN, so callers must check for null.
     */
    public static OS fromCode(int i)
    {
        for(OS x : OS.values())
        {
            if (x.getCode() == i)
            {
                return x;
            }
        }
        return null;
    }
    
}
