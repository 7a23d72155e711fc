/*
 * Puts or removes one entry in a KeyDirectory attached to a Room. The context constructor records
 * the Link3, the target key and the replace flag. The Room constructor passes resolveTarget's key
 * to the base class. doExecute creates the KeyDirectory when its argument is still a Room, then
 * either puts folder under target or removes target, and notifyCompletion reports folder to the
 * listener.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LinkTransaction extends Transaction {

    private Link3 folder;

    private ElementKey target;

    private boolean replace;

    public LinkTransaction(final SessionContext context, final Link3 folder, final ElementKey item,
            final boolean replace) {

        this(context.getAccount());
        this.folder = folder;
        this.target = item;
        this.replace = replace;
    }

    public LinkTransaction(final Room room) {
        super(room.getSession(), room.getOwner(), resolveTarget(room));
    }

    static private ElementKey resolveTarget(final Room room) {

        // The access list entry of type 28 takes precedence over the room's own entry when it is
        // present.
        ElementKey item = room.getAccessList().getEntry((byte) 28);

        return (item == null) ? room.getEntry() : item;
    }

    @Override
    public String getName() {
        return Messages.getString("Transaction.168");
    }

    @Override
    protected void doExecute(final OperationContext context) {

        Element2 item = context.getArguments()[0];
        KeyDirectory dir = null;

        // A Room argument means no directory exists yet. One is created, added to the room's
        // access list and registered as created.
        if (item instanceof Room) {

            Room room = (Room) item;
            dir = new KeyDirectory(room);
            room.getAccessList().addEntry(dir.getEntry());
            context.addCreated(dir);

        } else {
            dir = (KeyDirectory) item;
        }

        // replace true stores folder under target; false removes target and ignores folder.
        if (replace) {
            dir.putEntry(folder, target);
        } else {
            dir.removeEntry(target);
        }
    }

    @Override
    public short getType() {
        return 168;
    }

    @Override
    protected synchronized void notifyCompletion(final ShareContainer container, final ChangeHandler listener) {
        super.notifyCompletion(container, listener);
        listener.onPostedFile(folder);
    }

    public LinkTransaction() {
    }

    @Override
    public int readFieldCount(final ByteBuffer buffer) {

        int c = super.readFieldCount(buffer);

        byte count = buffer.get();

        for (int i = 0; i < count; i++) {

            int fieldSize = BufferCodec.readUnsignedShort(buffer);
            int field = buffer.getInt();
            int base = buffer.position();

            switch (field) {
                case 0x2FF57C:
                    folder = Link3.read(buffer);
                    break;

                default:
                    addExtra(buffer, fieldSize, field, c);
            }

            readExtra(buffer, base, fieldSize, field);
        }

        return c + 1;
    }

    @Override
    public int writeFieldCount(final ByteBuffer buffer) {

        int c = super.writeFieldCount(buffer);

        byte count = 0;
        int x = reserveByte(buffer);

        // folder is the one field this class writes, and only when it is set.
        if (folder != null) {
            count++;
            int lengthIndex = reserveLength(buffer, 0x2FF57C);
            folder.toBytes(buffer);
            patchLength(buffer, lengthIndex);
        }

        writeCountedExtras(buffer, count, x, c);

        return c + 1;
    }
}
