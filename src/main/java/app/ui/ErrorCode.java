package app.ui;

import java.nio.ByteBuffer;

/**
 * Result code of a backup run as stored with its status; the codes are written as ints.
 */
public enum ErrorCode
    {
    OK(0),
    ERR_GENERIC(1),
    ERR_ACCESS(2),
    ERR_QUOTAFULL(3);

    private final int code;

    ErrorCode(int code) { this.code = code; }

    public int getCode() { return this.code; }

    /**
     * Returns null for an unknown code.
     */
    public static ErrorCode fromCode(int code)
        {
        for (ErrorCode k : values())
            if (k.getCode() == code)
                return k;
        return null;
        }

    public void toBytes(ByteBuffer dest) { dest.putInt(getCode()); }

    public static ErrorCode fromBytes(ByteBuffer src) { return fromCode(src.getInt()); }
    }
