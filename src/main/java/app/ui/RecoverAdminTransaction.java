package app.ui;

import java.nio.ByteBuffer;

/**
 * Seals a group's admin link again to the company's current power public key. Aborts silently when
 * the link is already sealed to that key.
 */
public class RecoverAdminTransaction extends Transaction {
    private PublicKey publicKey;

    public RecoverAdminTransaction(GroupElement group, PublicKey publicKey) {
        super(group);
        this.publicKey = publicKey;
    }

    @Override
    protected boolean isSkippable() {
        return true;
    }

    @Override
    protected void doExecute(OperationContext context) throws SilentAbortException {
        GroupElement group = (GroupElement) context.getArguments()[0];
        if (!group.addAccess(publicKey)) {
            throw new SilentAbortException();
        }
    }

    @Override
    public short getType() {
        return 286;
    }

    public RecoverAdminTransaction() {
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
                case 1446899510:
                    publicKey = PublicKey.read(b);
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
        if (publicKey != null) {
            count++;
            int mark = reserveLength(b, 1446899510);
            publicKey.toBytes(b);
            patchLength(b, mark);
        }
        writeCountedExtras(b, count, countPos, result);
        return result + 1;
    }
}
