package app.ui;

import java.nio.ByteBuffer;

public abstract class AbstractRecord extends AbstractProcessableMessage  {


    public AbstractRecord() {

    }

    /**
     * All parsing is left to AbstractProcessableMessage.
     */
    public AbstractRecord(ByteBuffer buffer) {
        super(buffer);
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        // No fields of its own; writes only what AbstractProcessableMessage writes.
        super.toBytes(buffer);
    }
}
