/*
 * Enum serialized as one byte holding its ordinal, so the order of the constants is part of the
 * binary form.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum DataCenter {
    TESTNET1, TESTNET2, TESTNET3, TESTNET4, TESTNET5, FALKENSTEIN, VOLLMAR, OVH, LEASEWEB, ATRILA, NURNBERG, ROUBAIX, UNUSED3, UNUSED4, UNUSED5, UNKNOWN;

    public static DataCenter fromBytes(ByteBuffer buffer) {
        byte id = buffer.get();
        // A byte outside 0..15, including a negative one, throws ArrayIndexOutOfBoundsException.
        return values()[id];
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put((byte) ordinal());
    }

}
