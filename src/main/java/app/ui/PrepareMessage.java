/*
 * Message of type 7 with no fields of its own. Processing it calls prepare on the target, and only
 * the parent's data is serialized.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PrepareMessage extends BaseMessage6 {
    public PrepareMessage() {
    }

    /**
     * The target must implement PreparableMessage, otherwise the cast throws ClassCastException.
     */
    public void process(Object target) {
        ((PreparableMessage) target).prepare();
    }

    public byte getType() {
        return 7;
    }

    public PrepareMessage(ByteBuffer buffer) {
        super(buffer);

        assert buffer != null;
    }

    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);

        assert buffer != null;

    }

    public String toString() {
        return super.toString();
    }
}
