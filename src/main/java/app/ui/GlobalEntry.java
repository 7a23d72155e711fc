/*
 * An address entry that AddressBase builds from a buffer. It writes its type byte followed by its
 * address and prints the address marked as global.
 */
package app.ui;

import java.nio.ByteBuffer;

public class GlobalEntry extends AddressBase {
    public GlobalEntry(ByteBuffer buffer, byte type) {
        super(buffer, type);
    }

    @Override
    public String toString() {
        return getAddress().toString() + " (global)";
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        buffer.put(getType());
        getAddress().toBytes(buffer);
    }
}
