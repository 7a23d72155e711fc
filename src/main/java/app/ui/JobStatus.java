/*
 * Job lifecycle states, each with a fixed integer code. Serialized as a 4-byte int; fromCode scans
 * all constants and returns null for an unknown code, so fromBytes yields null instead of
 * throwing.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum JobStatus
    {
    START(0),
    IN_PROGRESS(1),
    OK(100),
    FAILED(101),
    CANCELED(102);

    private final int code;

    JobStatus(int code) { this.code = code; }

    public int getCode() { return this.code; }

    public static JobStatus fromCode(int code)
        {
        for (JobStatus k : values())
            if (k.getCode() == code)
                return k;
        return null;
        }

    public void toBytes(ByteBuffer dest) { dest.putInt(getCode()); }

    public static JobStatus fromBytes(ByteBuffer src) { return fromCode(src.getInt()); }
    }
