/*
 * Builds a derived relation between a group element and a group record, registers it both as
 * created and in the element's clearance map, and keeps an option list holding a relation invite
 * as the lock hints. If the operation aborts with a RelationEvent that is not already done and
 * whose detail for the entity key differs from target, abortWith builds a retry from the
 * conflicting relation. It moves the listener to the retry, registers it non-blocking and aborts
 * with a ContextualException that wraps it. All four fields are serialized under their own tags.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateGroupClearanceTransaction extends Transaction {

    private static final Logger log = LoggerFactory.getLogger(CreateGroupClearanceTransaction.class);

    private GroupElement groupElement;
    private GroupRecord groupRecord;
    private OptionListMessage result;
    /**
     * Null when built through the public constructor, and set only by the retry constructor or by
     * readFieldCount.
     */
    private ElementKey target;

    public CreateGroupClearanceTransaction(GroupElement groupElement, GroupRecord groupRecord) {
        super(groupElement.getSession(), groupElement.getOwner(), groupElement.getEntry());
        this.groupElement = groupElement;
        this.groupRecord = groupRecord;
    }

    protected CreateGroupClearanceTransaction(GroupElement groupElement, GroupRecord groupRecord, Relation relation) {
        this(groupElement, groupRecord);
        // The retry takes the relation's detail for its group member as target, so its invite
        // names that key as an extra argument.
        this.target = relation.getDetail(relation.getGroupMember());
    }

    @Override
    protected void doExecute(OperationContext operation) {
        GroupElement element = (GroupElement)operation.getArguments()[0];

        ClearanceMap2 clearances = element.getCacheHolder();
        // The relation ties the element's entry to the group record's entry and shared key, using
        // the element's session as the resolved type view.
        DerivedRelation relation = new DerivedRelation(element.getEntry(), groupRecord.getEntry(), groupRecord.getSharedKey(), (ResolvedTypeView)element.getSession());
        // The element's context, when present, becomes the relation's cached result before the
        // relation is registered anywhere.
        if (element.getContext() != null) {
            relation.setCachedResult(element.getContext());
        }
        operation.addCreated(relation);
        // The clearance is keyed by the group record's entry, the same entry the invite below
        // names.
        clearances.addClearance(groupRecord.getEntry(), relation);
        // Both branches use the same message key and relation entry, and only the retry variant
        // appends target.
        if (target == null) {
            result = new OptionListMessage(new RelationInvite(getRootKey(), element.getEntry(), groupRecord.getEntry(), Messages.getString("CreateGroupClearanceListTransaction.GroupShareAffectMessage"), relation.getEntry()));
        } else {
            result = new OptionListMessage(new RelationInvite(getRootKey(), element.getEntry(), groupRecord.getEntry(), Messages.getString("CreateGroupClearanceListTransaction.GroupShareAffectMessage"), relation.getEntry(), target));
        }
    }

    @Override
    protected synchronized void abortWith(Throwable e) {
        if (e instanceof RelationEvent) {
            RelationEvent event = (RelationEvent)e;
            log.info("Relation already exists : " + event.getMessage() + "\nUpdate of the relation will be triggerd !");
            // An event that is already done is wrapped in AbortException instead of being passed
            // on as is.
            if (event.isAlreadyDone()) {
                super.abortWith(new AbortException(e));
            } else {
                // When the existing relation's detail for this entity key already equals target,
                // the event is passed on unchanged and no further retry is built.
                if (CommonUtil.equals(event.getRelation().getDetail(getEntityKey()), target)) {
                    super.abortWith(e);
                } else {
                    Relation relation = event.getRelation();
                    // The retry reuses groupElement and groupRecord, so both must be set,
                    // including on an instance rebuilt by readFieldCount.
                    CreateGroupClearanceTransaction retry = new CreateGroupClearanceTransaction(groupElement, groupRecord, relation);
                    transferListener(retry);
                    retry.registerNonBlocking();
                    super.abortWith(new ContextualException(e, retry));
                }
            }
        } else {
            // Failures other than RelationEvent reach the superclass unchanged.
            super.abortWith(e);
        }
    }

    @Override
    protected OptionListMessage getLockHints() {
        // Null until doExecute has run or readFieldCount has restored it.
        return result;
    }

    @Override
    public short getType() {
        return 290;
    }

    public CreateGroupClearanceTransaction() {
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
                case -2012265603: // GroupElement.groupElement
                    groupElement = (GroupElement)AbstractRecord2.deserialize(resultSet);
                    break;
                case -1964703567: // GroupRecord.groupRecord
                    groupRecord = (GroupRecord)AbstractRecord2.deserialize(resultSet);
                    break;
                case -1610409978: // ElementKey.target
                    target = ElementKey.readKey(resultSet);
                    break;
                case -1420601579: // OptionListMessage.result
                    result = (OptionListMessage)AbstractRecord2.deserialize(resultSet);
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
        // The write order differs from the case order in readFieldCount, which is harmless because
        // the reader dispatches on each record's tag.
        if (result != null) {
            fieldCount++;
            int hashCodePosition = reserveLength(resultSet, -1420601579);
            result.toBytes(resultSet);
            patchLength(resultSet, hashCodePosition);
        }
        if (target != null) {
            fieldCount++;
            int hashCodePosition = reserveLength(resultSet, -1610409978);
            target.toBytes(resultSet);
            patchLength(resultSet, hashCodePosition);
        }
        if (groupElement != null) {
            fieldCount++;
            int hashCodePosition = reserveLength(resultSet, -2012265603);
            groupElement.toBytes(resultSet);
            patchLength(resultSet, hashCodePosition);
        }
        if (groupRecord != null) {
            fieldCount++;
            int hashCodePosition = reserveLength(resultSet, -1964703567);
            groupRecord.toBytes(resultSet);
            patchLength(resultSet, hashCodePosition);
        }

        writeCountedExtras(resultSet, fieldCount, fieldCountPosition, recordVersion);
        return recordVersion + 1;
    }
}
