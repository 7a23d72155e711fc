/*
 * Creates a FriendsCategory with the given name for the room owner, records it as created in the
 * operation context, and adds it as a role to the room's power levels. The role index returned by
 * addRole is kept for getIndex. Before doExecute runs, getIndex returns 0. The transaction
 * serializes as type 186 with no fields of its own, so a copy read back has neither the name nor
 * the index.
 */
package app.ui;

import java.nio.ByteBuffer;

public class NamedIndexTransaction extends Transaction {
    private String name;
    private int index;

    public NamedIndexTransaction(Room room, String name) {
        super(room);
        this.name = name;
    }

    @Override
    protected void doExecute(OperationContext context) {
        Room room = (Room) context.getArguments()[0];
        FriendsCategory fc = new FriendsCategory(room.getOwner(), name, getContext());
        context.addCreated(fc);

        // addRole returns the position of the new role in the power levels; that position is what
        // later role transactions use as their index.
        index = room.getPowerLevels().addRole(fc.getKeyAndData());
    }

    /**
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    @Override
    public short getType() {
        return 186;
    }

    public NamedIndexTransaction() {
        super();
    }

    @Override
    public int readFieldCount(ByteBuffer buf) {
        int index = super.readFieldCount(buf);
        // Every field read here goes to addExtra, since the switch has only a default branch.
        int count = buf.get();
        for (int i = 0; i < count; i++) {
            int sz = BufferCodec.readUnsignedShort(buf);
            int fieldId = buf.getInt();
            int position = buf.position();

            switch (fieldId) {

            default:
                addExtra(buf, sz, fieldId, index);
            }

            readExtra(buf, position, sz, fieldId);
        }
        return index + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buf) {
        int index = super.writeFieldCount(buf);
        byte count = 0;
        int countPos = reserveByte(buf);

        writeCountedExtras(buf, count, countPos, index);
        return index + 1;
    }

}
