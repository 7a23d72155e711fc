/*
 * Adds a room's owner as a member of a company element; when the group's power key can then be set
 * up for that room, queues revocations across the group's members, and otherwise aborts silently.
 */
package app.ui;

public class AddGroupMemberTransaction extends Transaction {
    private Room member;

    public AddGroupMemberTransaction(CompanyElement target, Room member) {
        super(target);
        assert target.isAdminKey(member.getOwner());
        this.member = member;
    }

    @Override
    protected void doExecute(OperationContext context) throws SilentAbortException {
        CompanyElement group = (CompanyElement) context.getArguments()[0];
        group.addMember(member.getOwner());
        // on success, revoke this group's key from its member groups
        if (group.initPowerKey(member)) {
            RevokeClearanceTransaction.revokeAll(group);
        } else {
            throw new SilentAbortException();
        }
    }

@Override
public short getType() {
    return 281;
}


    public AddGroupMemberTransaction() {
    }
}
