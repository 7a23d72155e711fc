package app.ui;

import java.nio.ByteBuffer;

public abstract class AbstractRecord extends RecordPart  {


    public AbstractRecord() {

    }

    /**
     * All parsing is left to RecordPart.
     */
    public AbstractRecord(ByteBuffer buffer) {
        super(buffer);
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        // No fields of its own; writes only what RecordPart writes.
        super.toBytes(buffer);
    }
}
