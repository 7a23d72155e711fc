/*
 * Currency codes that are serialized as their ordinal in a 4-byte int, so the order of the
 * constants fixes their meaning in the encoded data.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum Currency {
    CHF, EUR, USD, UNKNOWN, BTC, GBP, CAD, SEK, NOK, DKK, HKD, AUS, RESERVED9, RESERVED10, RESERVED11;

    private static final Logger log = LoggerFactory.getLogger(Currency.class);


    public static Currency read(ByteBuffer buffer) {
        int id = buffer.getInt();
        // There are 15 constants, so any id of 15 or more is logged and read as UNKNOWN.
        if (id >= values().length) {
            log.warn("Read unknown currency: " + id);
            return UNKNOWN;
        }
        return values()[id];
    }


    public void toBytes(ByteBuffer buffer) {
        buffer.putInt(this.ordinal());
    }
}
