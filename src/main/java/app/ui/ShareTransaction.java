/*
 * Shares the element of the target pair. Execution reads the target's access metadata through the
 * room host, builds a relation update from the room owner, and keeps it as the lock hints, which
 * are also the only serialized field. A ShareTransactionHook is added as a tracker, and the
 * transaction may be skipped. On completion the session is refreshed and, when the account owner's
 * activator exists, a ProfileRefresher for the target's owner is subscribed to it. It serializes
 * as type 184.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ShareTransaction extends Transaction {
    KeyPair      target;
    OptionListMessage lockHints;

    public ShareTransaction(Room room, KeyPair pair) {
        super(room);
        this.target = pair;
        // The assertion runs after the assignment, so with assertions disabled a null pair is
        // stored.
        assert pair != null;
    }

    @Override
    protected boolean isSkippable() {
        return true;
    }

    @Override
    protected void addTrackers(ArrayList<TargetFinder> trackers) {
        super.addTrackers(trackers);
        trackers.add(new ShareTransactionHook(this));
    }

    @Override
    public String getName() {
        return Messages.getString("Transaction.184"); //$NON-NLS-1$
    }

    @Override
    protected void doExecute(OperationContext context) {
        Room room = (Room) context.getArguments()[0];
        ElementAccess meta = (ElementAccess) room.getHost().getMeta(target);
        RelationUpdate list = room.getPowerLevels().createRelationUpdate(room.getOwner(), meta);
        // The update is kept rather than applied here; getLockHints hands it to the superclass.
        lockHints = new OptionListMessage(list);
    }

    @Override
    protected OptionListMessage getLockHints() {
        return lockHints;
    }

    @Override
    protected synchronized void notifyCompletion(ShareContainer context, ChangeHandler session) {
        super.notifyCompletion(context, session);
        session.onRefresh();
        // The activation of the account's tree, once running, takes up the clearance list now
        // granted, as at login, so what the other side shares (his profile first) opens in this
        // session; his profile, asked for anew, then reaches the views that show it.
        ActivatorBase<?> tree = getContext().getStatusStore().getActivator(getContext().getAccount().getOwner());
        // Without an activator for the account owner, only the session refresh happens.
        if (tree != null)
            tree.subscribe(null, true, new ProfileRefresher(getContext(), target.getOwner()));
    }

    @Override
    public short getType() {
        return 184;
    }

    public ShareTransaction() {
        super();
    }

    @Override
    public int readFieldCount(ByteBuffer buf) {
        int index = super.readFieldCount(buf);
        int count = buf.get();
        for (int i = 0; i < count; i++) {
            int sz = BufferCodec.readUnsignedShort(buf);
            int fieldId = buf.getInt();
            int position = buf.position();

            switch (fieldId) {

            case -1420601579: {
                // This field id must equal the one written in writeFieldCount, or the hints are
                // read back as an extra.
                lockHints = (OptionListMessage) RecordFactory.deserialize(buf);
                break;
            }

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

        // Before execution lockHints is null and the field is left out, so a copy read back also
        // has none. Otherwise the length slot reserved for the field is patched after the payload,
        // so the reader's size covers it.
        if (lockHints != null) {
            count++;
            int lengthPos = reserveLength(buf, -1420601579);
            lockHints.toBytes(buf);
            patchLength(buf, lengthPos);
        }

        writeCountedExtras(buf, count, countPos, index);
        return index + 1;
    }

}
