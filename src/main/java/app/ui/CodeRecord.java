/*
 * Message carrying one optional DiscountedItem, which process hands to an UpdateListener2. After
 * the superclass part it is serialized as a presence byte, 0 for absent or 1 for present, followed
 * by the item.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CodeRecord extends AbstractMessage2 {
    public CodeRecord(DiscountedItem abstract3) {
        code = abstract3;
    }

    private DiscountedItem code;

    /**
     * The handler must be an UpdateListener2, otherwise the cast throws ClassCastException.
     */
    @Override
    public void process(Object handler) {
        ((UpdateListener2) handler).onUpdate(code);
    }

    @Override
    public byte getType() {
        return 119;
    }

    public CodeRecord(ByteBuffer iocopy) {
        super(iocopy);
        assert iocopy != null;
        // Any byte other than 0 counts as present, though toBytes only ever writes 0 or 1.
        if (iocopy.get() == 0) {
            code = null;
        }
        else {
            code = (DiscountedItem) AbstractRecord2.deserialize(iocopy);
        }
    }

    @Override
    public void toBytes(ByteBuffer iocopy) {
        super.toBytes(iocopy);
        assert iocopy != null;
        if (code == null) {
            iocopy.put((byte) 0);
        }
        else {
            iocopy.put((byte) 1);
            code.toBytes(iocopy);
        }
    }

    @Override
    public String toString() {
        String txt = super.toString();
        txt = txt + "\t\tabstractcode0: " + code + "\n";
        return txt;
    }
}
