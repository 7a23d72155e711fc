/*
 * Makes a shared folder public and adds it to a group's members, as transaction type 121. It needs
 * the manage-access permission, is untracked, and adds a PublicityCollector over the folder to the
 * target finders. Its wire format adds an extras level in the same way AbstractOperation does.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class AccessRestrictOperation extends Transaction {

    private TargetFinder publicity;

    public AccessRestrictOperation(Element2 group, SharedFolder subject) {
        super(group, subject);
        publicity = new PublicityCollector(subject);
    }

    @Override
    protected void addTrackers(ArrayList<TargetFinder> list) {
        super.addTrackers(list);
        list.add(publicity);
    }

    @Override
    protected Permission[] getAccessLevels(Element2[] objects) {
        return new Permission[]{Permission.MANAGE_ACCESS_RIGHTS};
    }

    @Override
    protected boolean isTracked() {
        return false;
    }

    @Override
    public String getName() {
        return Messages.getString("Transaction.121");
    }

    @Override
    protected void doExecute(OperationContext context) throws ElementException, SilentAbortException {
        // Arguments arrive in constructor order: the group first, then the folder.
        GroupRecord record = (GroupRecord) context.getArguments()[0];
        SharedFolder instruction = (SharedFolder) context.getArguments()[1];
        // A folder that is already public ends the operation silently, so a repeat changes
        // nothing.
        if (instruction.isPublic()) {
            throw new SilentAbortException();
        }
        ArrayList<ElementKey> list = record.getMemberKeys();
        // Checking first keeps the member list free of duplicates when the folder is already a
        // member.
        if (!list.contains(instruction.getEntry())) {
            list.add(instruction.getEntry());
        }
        record.updateMembers(list);
        instruction.makePublic();
        // The folder's host is added as a resolver before the children are counted through the
        // same context.
        context.addResolvers(instruction.getHost());
        // Change tracking runs only when the folder has at least one child, and then uses a
        // one-key plan.
        if (instruction.countChildrenIn(false, context) > 0) {
            ArrayList<ElementKey> plan = new ArrayList<ElementKey>(1);
            plan.add(ElementKey.ONE_MINUS_NINE);
            trackChanges(instruction, plan, context);
        }
    }

    @Override
    public short getType() {
        return 121;
    }

    public AccessRestrictOperation() {
    }

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        int fields = super.readFieldCount(buffer);
        byte extra = buffer.get();
        for (int i = 0; i < extra; i++) {
            int extraLength = BufferCodec.readUnsignedShort(buffer);
            int extraType = buffer.getInt();
            int start = buffer.position();
            switch (extraType) {
                default:
                    addExtra(buffer, extraLength, extraType, fields);
                    readExtra(buffer, start, extraLength, extraType);
            }
        }
        fields++;
        return fields;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int fields = super.writeFieldCount(buffer);
        byte size = 0;
        int position = reserveByte(buffer);
        writeCountedExtras(buffer, size, position, fields);
        fields++;
        return fields;
    }
}
