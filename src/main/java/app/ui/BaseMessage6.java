/*
 * Abstract base for processable messages that adds no fields, so its serialized form is exactly
 * the parent's.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class BaseMessage6 extends AbstractProcessableMessage {
    public BaseMessage6() {
    }

    public BaseMessage6(ByteBuffer buffer) {
        super(buffer);
    }

    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
    }
}
