/*
 * Abstract message base that adds no behaviour of its own. Both constructors and toBytes only
 * delegate to AbstractProcessableMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class BaseMessage extends AbstractProcessableMessage {
    public BaseMessage() {
    }

    public BaseMessage(ByteBuffer buffer) {
        super(buffer);
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
    }
}
