/*
 * A notification message carrying an optional element key and an optional int array, with an
 * action list supplied later through setActions. After the base fields, toBytes writes a presence
 * byte and the key, then a presence byte, a packed count and each id through putInt. Legacy
 * payloads are decoded as ActionListMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementKeysMessage extends 
        NotificationMessage implements ActionListHandler {

    private ElementKey elementKey;
    private int elementIds[];
    private ActionListMessage actionList;

    public ElementKeysMessage(ElementKey elementKey, int[] ints) {
        this.elementKey = elementKey;
        this.elementIds = ints;
    }

    /**
     * The legacy form is parsed with the ActionListMessage buffer constructor, so it must follow
     * that class's layout.
     */
    @Override
    public final AbstractProcessableMessage createLegacyMessage(
            ByteBuffer src) {
        return new ActionListMessage(src);
    }

    @Override
    public SerializableException readDestination(ByteBuffer peek) {
        return super.readDestination(peek);
    }

    @Override
    public byte getType() {
        return 18;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void setActions(ElementAction[] actions) {
        // Wraps the array in a new ActionListMessage and replaces any earlier list. toBytes does
        // not write actionList.
        this.actionList = new ActionListMessage(actions);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public void toBytes(ByteBuffer dest) {
        super.toBytes(dest);
        assert dest != null;

        // Each field is preceded by a presence byte, 0 for null and 1 otherwise, so a reader can
        // tell a missing field from an empty one.
        if (elementKey == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            elementKey.toBytes(dest);
        }

        if (elementIds == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            // An empty array writes 1 and a count of zero, which keeps it distinct from null.
            BufferCodec.putPackedInt(elementIds.length, dest);
            for (int id : elementIds) {
                BufferCodec.putInt(id, dest);
            }
        }
    }

    @Override
    public String toString() {
        String base = super.toString();
        String text = base + "\t\telementkey1: " + elementKey + "\n";
        if (elementIds != null) {
            text += "\t\tint[" + elementIds.length + "]:\n";
            for (int id : elementIds) {
                text += "\t\t\tvar2: " + id + "\n";
            }
        }
        return text;
    }
}
