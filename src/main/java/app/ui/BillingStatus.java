/*
 * Maps subscription billing states to one-byte codes so they can be written to a ByteBuffer and
 * read back, with UNDEFINED as the fallback for any code it does not know.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Internal helper enum for determining the current subscription status 
 * 
 */

public enum BillingStatus {
    
    UNDEFINED(0), INITIALIZED(1), PAID_LAST_CHARGE(2), PENDING_LAST_CHARGE(3), CANCELED(4);

    /**
     * Always consumes exactly one byte. An unmatched code such as 9 yields UNDEFINED instead of an
     * error.
     */
    public static BillingStatus fromBuffer(ByteBuffer buffer) {
        byte id = buffer.get();
        for (BillingStatus type : values()) {
            if (type.code == id) {
                return type;
            }
        }
        return BillingStatus.UNDEFINED;
    }
    
    private final byte code;

    BillingStatus(int code) {
        this.code = (byte) code;
    }
    
    public void toBytes(ByteBuffer buffer) {
        buffer.put(code);
    }
    
    /**
     * With no arguments the loop never runs, so the result is false.
     */
    public boolean isOneOf(BillingStatus... types) {
        for (BillingStatus type : types) {
            if (this == type) {
                return true;
            }
        }
        return false;
    }
}
