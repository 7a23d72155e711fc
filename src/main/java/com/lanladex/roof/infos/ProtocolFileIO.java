/*
 * Lists volume access protocols with integer codes 0 to 2, and fromCode maps a code back to its
 * constant.
 */
package com.lanladex.roof.infos;

import com.lanladex.roof.rpc.IRoofEnum;

/**
 * Represents type of Protocol of a given volume
 */
public enum ProtocolFileIO implements IRoofEnum
{
    UNKNOWN(0),
    NATIVE(1),
    SFTP(2);
    
    private int code;
    
    ProtocolFileIO(int code) { this.code = code; }
    @Override
    public int getCode() { return code; }
    
    /**
     * Returns null rather than UNKNOWN for any code outside 0 to 2, for example fromCode(3).
     */
    public static ProtocolFileIO fromCode(int i)
    {
        for(ProtocolFileIO x : ProtocolFileIO.values())
        {
            if (x.getCode() == i)
            {
                return x;
            }
        }
        return null;
    }
    
}
