package app.ui;

import java.nio.ByteBuffer;

/**
 * Server-side failure reply; its wire type is 1836.
 */
public class ServerMessage extends SerializableException {

    public ServerMessage() {
    }

    public ServerMessage(ByteBuffer in) {
        super(in);
    }

    @Override
    public short getType() {
        return 1836;
    }
}
