package app.ui;

import java.nio.ByteBuffer;

/**
 * Removes the group's company binding, the counterpart of AddClearanceTransaction. Aborts silently
 * when the group is bound to another binding or to none.
 */
public class RemoveRoleTransaction extends Transaction {
    private Binding binding;

    public RemoveRoleTransaction(GroupElement group, Binding binding) {
        super(group);
        this.binding = binding;
    }

    @Override
    protected boolean isSkippable() {
        return true;
    }

    @Override
    protected void doExecute(OperationContext context) throws SilentAbortException {
        GroupElement group = (GroupElement) context.getArguments()[0];
        if (group.getContextId() == null || !group.getContextId().equals(binding.getKey()))
            throw new SilentAbortException();
        group.setContext(null);
    }

    @Override
    public short getType() {
        return 129;
    }

    public RemoveRoleTransaction() {
    }

    @Override
    public int readFieldCount(ByteBuffer b) {
        int result = super.readFieldCount(b);
        int n = b.get();
        for (int i = 0; i < n; i++) {
            int length = BufferCodec.readUnsignedShort(b);
            int id = b.getInt();
            int position = b.position();
            switch (id) {
                case -108220795:
                    binding = Binding.read(b);
                    break;
                default:
                    addExtra(b, length, id, result);
                    break;
            }
            readExtra(b, position, length, id);
        }
        return result + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer b) {
        int result = super.writeFieldCount(b);
        int countPos = reserveByte(b);
        byte count = 0;
        if (binding != null) {
            count++;
            int mark = reserveLength(b, -108220795);
            binding.toBytes(b);
            patchLength(b, mark);
        }
        writeCountedExtras(b, count, countPos, result);
        return result + 1;
    }
}
