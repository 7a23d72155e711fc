package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ActionListMessage extends AbstractRecord {

    private ElementAction[] actions;

    public ActionListMessage(ElementAction[] actions) {
        this.actions = actions;
    }

    /**
     * The recipient must implement ActionListHandler, or the cast throws ClassCastException.
     */
    @Override
    public void process(Object recipient) {
        ((ActionListHandler) recipient).setActions(actions);
    }

    @Override
    public byte getType() {
        return 0x13;
    }

    /**
     * Creates an instance of this class by reading from the given buffer.
     *
     * @param src the buffer to read from
     */
    public ActionListMessage(ByteBuffer src) {
        super(src);
        assert src != null;

        // Any nonzero byte counts as present, though toBytes only ever writes 1.
        boolean present = (src.get() != 0);
        if (present) {
            int count = BufferCodec.readPackedInt(src);
            // A negative count, or one larger than the bytes left, is rejected as underflow before
            // the array is allocated. A corrupt length therefore cannot size the array beyond the
            // buffer.
            if (count < 0 || count > src.remaining()) {
                throw new BufferUnderflowException();
            }
            actions = new ElementAction[count];
            for (int i = 0; i < count; ++i) {
                ElementAction action = ElementAction.readFrom(src);
                actions[i] = action;
            }
        } else {
            actions = null;
        }
    }

    @Override
    public void toBytes(ByteBuffer dest) {
        super.toBytes(dest);
        assert dest != null;

        // Null and an empty array stay distinct on the wire: null writes 0, while an empty array
        // writes 1 followed by a count of zero.
        if (actions == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            BufferCodec.putPackedInt(actions.length, dest);
            for (ElementAction action : actions) {
                action.toBytes(dest);
            }
        }
    }

    @Override
    public String toString() {
        String text = super.toString();

        if (actions != null) {
            text += "\t\tAction[" + actions.length + "]:\n";
            for (ElementAction action : actions) {
                text += "\t\t\tvar2: " + action + "\n";
            }
        }
        return text;
    }
}
