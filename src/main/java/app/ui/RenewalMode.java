/*
 * Lists renewal modes with int codes that are written as four bytes. readFrom and fromCode map a
 * code back and return null for an unknown code such as 250.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum RenewalMode {
    
    MANUALLY(200), AUTOMATED(300), AUTOMATED_OVERQUOTA(301);
    
    private final int code;

    private RenewalMode(int code) {
        this.code = code;
    }

    public static RenewalMode fromCode(int code) {
        for (RenewalMode type : values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return null;
    }
    
    public int getCode() {
        return code;
    }
    
    public void toBytes(ByteBuffer buff) {
        buff.putInt(getCode());
    }
    
    /**
     * Always consumes four bytes, whether or not the code is known.
     */
    public static RenewalMode readFrom(ByteBuffer buff) {
        return fromCode(buff.getInt());
    }

}
