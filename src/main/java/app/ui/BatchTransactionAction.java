package app.ui;

import java.nio.ByteBuffer;

/**
 * Turns counting on for a group's member role, so members can write: the confirmed and unconfirmed entries of the role's page chain are counted. Aborts silently when the role counts already.
 */
public class BatchTransactionAction extends Transaction {

    public BatchTransactionAction(GroupElement group) {
        super(group);
    }

    @Override
    protected boolean isSkippable() {
        return true;
    }

    @Override
    protected void doExecute(OperationContext context) throws ElementException, SilentAbortException {
        GroupElement group = (GroupElement) context.getArguments()[0];
        GroupRoles roles = group.getRoles();
        PageChain chain = roles.getRole(roles.getMemberRoleId()).getSnapshot();
        if (chain.isCounting()) {
            throw new SilentAbortException();
        }
        int active = 0;
        int inactive = 0;
        for (ElementKey key = chain.getFirstKey(); key != null; ) {
            IndexPage page = (IndexPage) context.getMeta(new KeyPair(group.getEntry(), key));
            for (GroupKeyRecord entry : page.getEntries()) {
                if (entry.isConfirmed()) {
                    active++;
                } else {
                    inactive++;
                }
            }
            key = page.getNextKey();
        }
        chain.setCounts(active, inactive);
    }

    @Override
    public short getType() {
        return 189;
    }

    public BatchTransactionAction() {
    }

    @Override
    public int readFieldCount(ByteBuffer b) {
        int result = super.readFieldCount(b);
        int n = b.get();
        for (int i = 0; i < n; i++) {
            int length = BufferCodec.readUnsignedShort(b);
            int id = b.getInt();
            int position = b.position();
            addExtra(b, length, id, result);
            readExtra(b, position, length, id);
        }
        return result + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer b) {
        int result = super.writeFieldCount(b);
        writeCountedExtras(b, (byte) 0, reserveByte(b), result);
        return result + 1;
    }
}
