/*
 * Message of type 61 with no payload beyond its superclass part. Processing calls onReset on a
 * ResetListener2.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignatureMarker extends AbstractMessage2 {

    public SignatureMarker() {
    }

    /**
     * The handler must be a ResetListener2, otherwise the cast throws ClassCastException.
     */
    @Override
    public void process(Object handler) {
        ((ResetListener2) handler).onReset();
    }

    @Override
    public byte getType() {
        return 61;
    }

    /**
     * Reads nothing beyond the superclass part, matching toBytes.
     */
    public SignatureMarker(ByteBuffer iocopy) {
        super(iocopy);
        assert iocopy != null;
    }

    @Override
    public void toBytes(ByteBuffer iocopy) {
        super.toBytes(iocopy);
        assert iocopy != null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
