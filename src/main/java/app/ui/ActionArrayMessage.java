/*
 * Carries an optional array of ElementAction values as a record that can be written to a
 * ByteBuffer and read back from one, and hands the array to an ActionHolder when processed. After
 * the base record fields the layout is one presence byte, then a packed element count, then each
 * element in order. The buffer constructor reads exactly what toBytes writes, so the two must
 * change together.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ActionArrayMessage extends AbstractRecord {
    private ElementAction[] actions;

    public ActionArrayMessage(ElementAction[] legacyActions) {
        actions = legacyActions;
    }

    @Override
    public void process(Object legacyRecord) {
        ((ActionHolder) legacyRecord).setActions(actions);
    }

    @Override
    public byte getType() {
        return 29;
    }

    public ActionArrayMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        // A zero presence byte means the array was null; any other byte value is read as present.
        if (buffer.get() == 0) {
            actions = null;
        }
        else {
            int legacySize = BufferCodec.readPackedInt(buffer);
            if (legacySize < 0) {
                throw new IllegalArgumentException("Invalid action count: " + legacySize);
            }
            // Capacity is capped by the bytes left, so a large count read from the buffer does not
            // preallocate a huge list before the element reads fail.
            List<ElementAction> legacyList =
                new ArrayList<ElementAction>(Math.min(legacySize, buffer.remaining()));
            for (int i = 0; i < legacySize; i++) {
                ElementAction legacyElement = ElementAction.readFrom(buffer);
                legacyList.add(legacyElement);
            }
            actions = legacyList.toArray(new ElementAction[legacyList.size()]);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        // Null and empty arrays stay distinct on the wire: null writes only 0, while an empty
        // array writes 1 and a count of zero.
        if (actions == null) {
            buffer.put((byte) 0);
        }
        else {
            buffer.put((byte) 1);
            BufferCodec.putPackedInt(actions.length, buffer);
            for (ElementAction elem : actions ) {
                elem.toBytes(buffer);
            }
        }
    }
    
    @Override
    public String toString() {
        String base = super.toString();
        if (actions != null) {
            base += "\t\tAction[" + actions.length + "]:\n";
            for (ElementAction action : actions) {
                base += "\t\t\tvar2: " + action + "\n";
            }
        }
        return base;
    }

}
