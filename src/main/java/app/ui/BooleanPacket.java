/*
 * A payload carrying one boolean. It writes the flag after the base header, rebuilds it from a
 * buffer in the same order, and hands it to a BooleanListener when processed.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BooleanPacket extends AbstractPayload {
    private boolean flag;

    public BooleanPacket(boolean flag) {
        this.flag = flag;
    }

    /**
     * The listener must implement BooleanListener or the cast throws ClassCastException;
     * ShortBooleanPacket is one such listener.
     */
    @Override
    public void process(Object listener) {
        ((BooleanListener) listener).onChanged(this.flag);
    }

    @Override
    public byte getType() {
        return 1;
    }

    public BooleanPacket(ByteBuffer input) {
        super(input);
        assert input != null;
        // Read only after the base constructor has consumed the header, matching the order toBytes
        // writes in.
        this.flag = BufferCodec.readBoolean(input);
    }

    @Override
    public void toBytes(ByteBuffer output) {
        super.toBytes(output);
        assert output != null;
        BufferCodec.putBoolean(this.flag, output);
    }

    @Override
    public String toString() {
        String header = super.toString();
        StringBuilder builder = new StringBuilder();
        builder.append(header);
        builder.append("\t\tboolean0: ");
        builder.append(this.flag);
        builder.append("\n");
        return builder.toString();
    }
}
