/*
 * Message of type 5 with no fields beyond its base. Processing casts the target to ResetListener
 * and calls onReset, and serialization defers entirely to BaseMessage6.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ResetCommand extends BaseMessage6 {

    public ResetCommand() {
    }


    @Override
    public void process(Object onReset) {
        ((ResetListener) onReset).onReset();
    }


    @Override
    public byte getType() {
        return 5;
    }

    public ResetCommand(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;

    }

    @Override
    public String toString() {
        return super.toString();
    }
}
