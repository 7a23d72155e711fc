/*
 * Applies a public key to a group element's access and aborts silently when addAccess reports no
 * change. revokeAll starts one such check per member of a company.
 */
package app.ui;

public class RevokeClearanceTransaction extends Transaction {
    private PublicKey permission;

    public RevokeClearanceTransaction(GroupElement target, PublicKey permission) {
        super(target);
        this.permission = permission;
    }

    @Override
    protected void doExecute(OperationContext context) throws SilentAbortException {
        GroupElement group = (GroupElement) context.getArguments()[0];
        if (!group.addAccess(permission)) {
            throw new SilentAbortException();
        }
    }

@Override
public short getType() {
    return 279;
}

    /**
     * Looks up every member of the group and queues a RevokeClearanceTransaction
     * where the member's roles match this group's key.
     */
    public static void revokeAll(CompanyElement group) {
        Room me = group.getSession().getAccount();
        for (ElementKey target : group.getMembers()) {
            // Each member is fetched asynchronously for the account, and its RevokeListener
            // decides whether a transaction is queued.
            group.getHost().requestMetaAsync(me, new KeyPair(target), new RevokeListener(group));
        }
    }

    public RevokeClearanceTransaction() {
    }
}
