/*
 * Adds a subject as an admin of a company element with the given public key, aborting silently if
 * addAdmin refuses. After a successful add it builds a share-access message from the company's
 * entry and admin keys; the message is returned as extra data and serialized as the transaction's
 * one field of its own.
 */
package app.ui;

import java.nio.ByteBuffer;

public class GrantPermissionTransaction extends Transaction {
    private ElementKey subject;
    private PublicKey permission;
    private ShareAccessMessage shareMessage;

    public GrantPermissionTransaction(CompanyElement target, ElementKey subject, PublicKey permission) {
        super(target);
        this.subject = subject;
        this.permission = permission;
    }

    @Override
    protected void doExecute(OperationContext context) throws SilentAbortException {
        CompanyElement company = (CompanyElement) context.getArguments()[0];
        if (!company.addAdmin(subject, permission)) {
            throw new SilentAbortException();
        }
        // Built after addAdmin, so the admin keys it carries include the new one.
        shareMessage = new ShareAccessMessage(company.getEntry(), company.getAdminKeys());
    }

    @Override
    protected ShareAccessMessage getExtraData() {
        return shareMessage;
    }

@Override
public short getType() {
    return 277;
}


@Override
public int readFieldCount(ByteBuffer b) {
    int result = super.readFieldCount(b);
    int i = 0, n = b.get();
    for (; i < n; i++) {
        int length = BufferCodec.readUnsignedShort(b);
        int id = b.getInt();
        int position = b.position();
        switch (id) {
                case -1042131143:
        // The entry with this id is the message record; others go to readExtra.
        shareMessage = (ShareAccessMessage) AbstractRecord2.deserialize(b);
                break;
                default:
                    readExtra(b, length, id, result);
        }
        finishField(b, position, length, id);
    }
    return result + 1;
}

@Override
public int writeFieldCount(ByteBuffer b) {
    int result = super.writeFieldCount(b);
    int s = 0;
    int offset = reserveByte(b);
    // Until doExecute succeeds the message is null and is not written, and the count byte is then
    // 0.
    if (shareMessage != null) {
        s++;
        int lengthOffset = reserveLength(b, -1042131143);
shareMessage.toBytes(b);
        patchLength(b, lengthOffset);
    }
    writeCountedExtras(b, (byte) s, offset, result);
    return result + 1;
}

    public GrantPermissionTransaction() {
    }
}
