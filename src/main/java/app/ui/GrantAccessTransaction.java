/*
 * Adds ownerId to a room's members and opens or attaches a relation invite for it through an
 * OwnerKeyFilter; when ownerId already holds a power level, it only clears the room's pending
 * owner id. The filter serves both as a tracker and as the source of extra keys, and its
 * owner-failed flag decides whether an invite is made and what isDone reports. Two retry paths
 * build a fresh instance through the private constructor. throwPreviousFailure repeats the work
 * with the same arguments, and abortWith, on a pending RelationEvent, retries with the conflicting
 * key as previousOwnerId. ownerId, previousOwnerId and result4 are serialized, while group,
 * message, notify and handler are not.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class GrantAccessTransaction extends Transaction {

    private ElementKey previousOwnerId;
    private OptionListMessage result4;
    private boolean notify;
    private ElementKey ownerId;
    private ElementKey group;
    private OwnerKeyFilter handler;
    private String message;

    public GrantAccessTransaction(GroupRecord record, ElementKey id, String message, boolean notify) {
        // For a group record, the record's entry becomes the entity id and its group key becomes
        // the group, with no previous owner.
        this(record.getSession(), record.getEntry(), record.getGroupKey(), id, message, notify, null);
    }

    public GrantAccessTransaction(Room room, ElementKey id, String message, boolean notify) {
        // For a room, the room's owner becomes the entity id and the room's entry becomes the
        // group.
        this(room.getSession(), room.getOwner(), room.getEntry(), id, message, notify, null);
    }

    private GrantAccessTransaction(SessionContext session, ElementKey id, ElementKey group, ElementKey ownerId, String message, boolean notify, ElementKey previousOwnerId) {
        super(session, id, group);

        // With assertions enabled, group must be non-null and ownerId must differ from the entity
        // id, and ownerId must be non-null for the equals call.
        assert group != null;
        this.ownerId = ownerId;
        this.group = group;
        this.previousOwnerId = previousOwnerId;
        this.message = message;
        this.notify = notify;
        this.handler = new OwnerKeyFilter(ownerId, previousOwnerId);
        assert !ownerId.equals(id);
    }

    @Override
    protected void throwPreviousFailure(ServiceException failure) {
        // The failure is not rethrown; instead a copy with the same arguments takes over the
        // listener and is registered non-blocking.
        GrantAccessTransaction retry = new GrantAccessTransaction(getContext(), getEntityKey(), group, ownerId, message, notify, previousOwnerId);
        transferListener(retry);
        retry.registerNonBlocking();
    }

    @Override
    protected void addTrackers(ArrayList<TargetFinder> list) {
        super.addTrackers(list);
        list.add(handler);
    }

    /** The id the access is granted to. */
    public ElementKey getOwnerId() {
        return ownerId;
    }

    @Override
    public ElementKey[] getExtraKeys() {
        return handler.getKeys();
    }

    @Override
    protected void doExecute(OperationContext operation) throws SilentAbortException {
        Room room = (Room)operation.getArguments()[0];
        // If ownerId already holds a power level, the grant only succeeds when it is the room's
        // pending owner id, which is then cleared; any other such key aborts silently.
        if (room.getPowerLevels().contains(ownerId)) {
            if (!ownerId.equals(room.getOwnerId2())) {
                throw new SilentAbortException();
            }
            room.clearOwnerId();
        } else {
            room.getMembers().add(ownerId);
            // When the filter has marked the owner as failed, no invite is made, result4 stays
            // null, and getLockHints returns null.
            if (!handler.isOwnerFailed()) {
                RelationInvite invite = handler.openOrAttach(room, message, operation, notify);
                result4 = new OptionListMessage(invite);
            }
            // Granting membership to the pending owner also clears the pending owner id.
            if (ownerId.equals(room.getOwnerId2())) {
                room.clearOwnerId();
            }
        }
    }

    public boolean isDone() {
        return handler.isOwnerFailed();
    }

    @Override
    protected OptionListMessage getLockHints() {
        return result4;
    }

    @Override
    protected synchronized void notifyCompletion(ShareContainer container, ChangeHandler changeHandler) {
        super.notifyCompletion(container, changeHandler);
        changeHandler.onRefresh();
    }

    @Override
    protected synchronized void abortWith(Throwable e) {
        if (e instanceof RelationEvent) {
            RelationEvent event = (RelationEvent)e;
            if (event.isAlreadyDone()) {
                super.abortWith(new AbortException(e));
            } else {
                // This is the key the existing relation holds for this entity. When it already
                // equals previousOwnerId, the event is passed on unchanged, so the same conflict
                // does not spawn another retry.
                ElementKey key = event.getRelation().getDetail(getEntityKey());
                if (CommonUtil.equals(key, previousOwnerId)) {
                    super.abortWith(e);
                } else {
                    // The retry takes its group from the first lock target, which is asserted to
                    // be of type byte 1, and takes recipient and message from the invite in
                    // result4. It passes the invite's hasNoRequester() as notify, so result4 must
                    // be non-null on this path.
                    KeyLocation[] locations = getLockPlan().getTargets();
                    assert getEntityKey().equals(getRootKey());
                    assert locations[0].key.matchesType((byte)1);
                    RelationInvite invite = (RelationInvite)result4.getSingleOption();
                    GrantAccessTransaction retry = new GrantAccessTransaction(getContext(), getRootKey(), locations[0].key, invite.getRecipient(), invite.getMessage(), invite.hasNoRequester(), key);
                    transferListener(retry);
                    retry.registerNonBlocking();
                    // Unlike CreateGroupClearanceTransaction, the retry is not attached to the
                    // exception, which is a plain AbortException.
                    super.abortWith(new AbortException(e));
                }
            }
        } else {
            super.abortWith(e);
        }
    }

    @Override
    public short getType() {
        return 182;
    }

    public GrantAccessTransaction() {
    }

    @Override
    public int readFieldCount(ByteBuffer resultSet) {
        int recordVersion = super.readFieldCount(resultSet);
        byte fieldCount = resultSet.get();
        for (int i = 0; i < fieldCount; i++) {
            int count = BufferCodec.readUnsignedShort(resultSet);
            int hashCode = resultSet.getInt();
            int oldPosition = resultSet.position();

            switch (hashCode) {
                case -1420601579: // OptionListMessage.result4
                    result4 = (OptionListMessage)AbstractRecord2.deserialize(resultSet);
                    break;
                case -1379432907: // GrantAccessTransaction.previousOwnerId
                    previousOwnerId = ElementKey.readKey(resultSet);
                    break;
                case -1266283874: // GrantAccessTransaction.ownerId
                    ownerId = ElementKey.readKey(resultSet);
                    break;
                default:
                    addExtra(resultSet, count, hashCode, recordVersion);
                    break;
            }

            readExtra(resultSet, oldPosition, count, hashCode);
        }
        return recordVersion + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer resultSet) {
        int recordVersion = super.writeFieldCount(resultSet);
        byte fieldCount = 0;
        int fieldCountPosition = reserveByte(resultSet);
        if (result4 != null) {
            fieldCount++;
            int hashCodePosition = reserveLength(resultSet, -1420601579);
            result4.toBytes(resultSet);
            patchLength(resultSet, hashCodePosition);
        }
        if (ownerId != null) {
            fieldCount++;
            int hashCodePosition = reserveLength(resultSet, -1266283874);
            ownerId.toBytes(resultSet);
            patchLength(resultSet, hashCodePosition);
        }
        if (previousOwnerId != null) {
            fieldCount++;
            int hashCodePosition = reserveLength(resultSet, -1379432907);
            previousOwnerId.toBytes(resultSet);
            patchLength(resultSet, hashCodePosition);
        }

        writeCountedExtras(resultSet, fieldCount, fieldCountPosition, recordVersion);
        return recordVersion + 1;
    }
}
