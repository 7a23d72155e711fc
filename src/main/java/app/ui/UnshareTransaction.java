/*
 * Removes the room's sharing with each target. Execution builds a RelationUpdate with DECLINES
 * status for every target, using the grant's key info id or null when findGrant finds none, and
 * keeps it as the lock hints. UnshareHook fills sharees and failures while targets are tracked,
 * and getExtraKeys returns the sharees. Only the targets are serialized, under one field id; the
 * transaction type is 145.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class UnshareTransaction extends Transaction {
    ElementKey[] targets;
    /**
     * Created in both constructors because the hook adds to it and getExtraKeys reads it,
     * including on a copy read from bytes.
     */
    ArrayList<ElementKey> sharees;
    ArrayList<ElementKey> failures;
    private OptionListMessage lockHints;

    public UnshareTransaction(Room room, ElementKey... targets) {
        super(room);
        this.targets = targets;
        sharees = new ArrayList<>();
    }

    @Override
    public void addTrackers(ArrayList<TargetFinder> trackers) {
        super.addTrackers(trackers);
        trackers.add(new UnshareHook(this));
    }

    @Override
    public ElementKey[] getExtraKeys() {
        return sharees.toArray(new ElementKey[sharees.size()]);
    }

    @Override
    public String getName() {
        return Messages.getString("Transaction.145"); //$NON-NLS-1$
    }

    @Override
    protected void doExecute(OperationContext context) {
        Room room = (Room) context.getArguments()[0];

        // Each loop pass replaces lockHints, so with several targets only the last update is kept as
        // the lock hint.
        for (ElementKey relationKey : targets) {
            // No target may be the room owner; this is checked only when assertions are enabled.
            assert !relationKey.equals(room.getOwner());

            AccessGrant rel = room.getPowerLevels().findGrant(relationKey);
            // A target without a grant still gets an update, with a null key info id.
            ElementKey ki   = rel == null ? null: rel.getKeyInfoId();
            RelationUpdate list = new RelationUpdate(getEntityKey(), ki, relationKey, null, InviteStatus.DECLINES);
            lockHints = new OptionListMessage(list);
        }
    }

    @Override
    protected OptionListMessage getLockHints() {
        return lockHints;
    }

    @Override
    public short getType() {
        return 145;
    }

    public UnshareTransaction() {
        sharees = new ArrayList<>();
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

            case -600094315: {
                // A packed count followed by that many keys, mirroring the write below; the array
                // is replaced, not appended to.
                int targetCount = BufferCodec.readPackedInt(buf);
                targets = new ElementKey[targetCount];
                for (int j = 0; j < targetCount; j++) {
                    ElementKey elem = ElementKey.readKey(buf);
                    targets[j] = elem;
                }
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

        // With null targets the field is left out, and a copy read back keeps targets null.
        if (targets != null) {
            count++;
            int lengthPos = reserveLength(buf, -600094315);
            BufferCodec.putPackedInt(targets.length, buf);
            for (ElementKey elem : targets) {
                elem.toBytes(buf);
            }
            patchLength(buf, lengthPos);
        }

        writeCountedExtras(buf, count, countPos, index);
        return index + 1;
    }

}
