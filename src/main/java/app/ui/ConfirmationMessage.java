/*
 * Payload with no fields of its own; processing calls onRefresh on a RefreshHandler visitor, and
 * encoding and text form come entirely from AbstractPayload.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ConfirmationMessage extends AbstractPayload {

    public ConfirmationMessage() {
        super();
    }

    /**
     * A visitor that is not a RefreshHandler makes this cast throw ClassCastException.
     */
    @Override
    public void process(Object visitor) {
        ((RefreshHandler) visitor).onRefresh();
    }
    
    @Override
    public byte getType() {
        return 25;
    }

    public ConfirmationMessage(ByteBuffer bytes) {
        super(bytes);
        assert (bytes != null);

    }

    @Override
    public void toBytes(ByteBuffer bytes) {

        super.toBytes(bytes);

        assert (bytes != null);

    }

    @Override
    public String toString() {
        return super.toString();

    }
}
