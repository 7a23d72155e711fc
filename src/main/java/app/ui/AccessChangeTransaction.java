/*
 * Sets or clears the role bit at `index` for every recipient in the room's power levels, and adds
 * or removes the matching role binding on each recipient's access metadata. A ChildTargetResolver
 * is created with the transaction and added as an extra tracker; its pending targets become the
 * transaction's extra keys. When the resolver still has a pending target after the loop, the role
 * at `index` is published. The transaction serializes as type 185 and writes no fields of its own,
 * only extras.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

public class AccessChangeTransaction extends Transaction {

    Collection<ElementKey> recipients;
    int index;
    boolean grant;
    /**
     * Built once in the constructor. The same instance is used by addTrackers, getExtraKeys and
     * doExecute, so the targets it collects while tracking are the ones seen at execution.
     */
    private ChildTargetResolver hook;

    public AccessChangeTransaction(Room room, Collection<ElementKey> recipients, int index, boolean grant) {
        super(room);
        this.recipients = recipients;
        this.grant = grant;
        this.index = index;
        hook = new ChildTargetResolver(this);
    }

    @Override
    protected void addTrackers(ArrayList<TargetFinder> trackers) {
        super.addTrackers(trackers);
        trackers.add(hook);
    }

    @Override
    public ElementKey[] getExtraKeys() {
        return hook.getPendingTargets();
    }

    @Override
    protected void doExecute(OperationContext context) {
        Room room = (Room) context.getArguments()[0];
        // The role is read once and then applied to every recipient; an empty recipients
        // collection changes nothing, but the role may still be published.
        Binding role = room.getPowerLevels().getRole(index);
        for (ElementKey recipient : recipients) {
            AccessGrant recipientRelation = room.getPowerLevels().getGrant(recipient);
            // The access metadata is looked up in the operation context under the pair of this
            // transaction's entity key and the recipient grant's key info id, then cast to
            // ElementAccess.
            ElementAccess access = (ElementAccess) context.getMeta(new KeyPair(getEntityKey(), recipientRelation
                                                                                                   .getKeyInfoId()));
            if (grant) {
                access.addBinding(role);
            } else {
                access.removeBinding(role);
            }
            // The grant is stored back as the value returned by withBit, under the grant's key id,
            // after the binding on the access metadata has been changed.
            room.getPowerLevels().putGrant(recipientRelation.getKeyId(), recipientRelation.withBit(index, grant));
        }
        if (hook.pendingTarget != null) {
            room.getPowerLevels().publishRole(index);
        }
    }

    @Override
    public short getType() {
        return 185;
    }

    public AccessChangeTransaction() {
        super();
    }

    @Override
    public int readFieldCount(ByteBuffer buf) {
        int index = super.readFieldCount(buf);
        // No field id has its own case here, so every field falls through to addExtra and is kept
        // as an extra; readExtra gets each field's start position and size.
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
        // Returns one more than the superclass level, matching writeFieldCount.
        return index + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buf) {
        int index = super.writeFieldCount(buf);
        byte count = 0;
        // The reserved count byte is filled by writeCountedExtras, starting from zero own fields
        // plus the stored extras.
        int countPos = reserveByte(buf);

        writeCountedExtras(buf, count, countPos, index);
        return index + 1;
    }

}
