package app.ui;

import java.nio.ByteBuffer;

public class GlobalEntry extends AddressBase {
    public GlobalEntry(ByteBuffer paramByteBuffer, byte paramByte) {
        super(paramByteBuffer, paramByte);
    }

    @Override
    public String toString() {
        return getAddress().toString() + " (global)";
    }

    /**
     * Writes the type byte, then the address; MediatedEntry appends its target after these.
     */
    @Override
    public void toBytes(ByteBuffer paramByteBuffer) {
        paramByteBuffer.put(getType());
        getAddress().toBytes(paramByteBuffer);
    }
}
