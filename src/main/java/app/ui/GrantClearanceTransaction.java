/*
 * Adds a subject as a member of a company element and aborts silently when it is a member already.
 * grantTo looks up the element behind a binding asynchronously and lets a ClearanceListener queue
 * this transaction when the owner is an admin there and the target is not yet a member. The
 * subject is serialized as the transaction's one field.
 */
package app.ui;

import java.nio.ByteBuffer;

public class GrantClearanceTransaction extends Transaction {
    private ElementKey subject;

    public GrantClearanceTransaction(CompanyElement target, ElementKey subject) {
        super(target);
        this.subject = subject;
    }

    @Override
    protected boolean isSkippable() {
        return true;
    }

    @Override
    protected void doExecute(OperationContext context) throws SilentAbortException {
        CompanyElement group = (CompanyElement) context.getArguments()[0]; 
        if (!group.addMember(subject)) {
            throw new SilentAbortException();
        }
    }

@Override
public short getType() {
    return 272;
}


public static void grantTo(MetaStore engine, Binding key, ElementKey target, ElementKey owner) {
        // A null binding does nothing.
        if (key != null) {
            // The binding serves as the entry holder, and its key names the element to fetch.
            engine.requestMetaAsync(new EntryHolder(key),
                                    new KeyPair(key.getKey()),
                                    new ClearanceListener(owner, target));
        }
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
                case 98629247:
        subject = ElementKey.readKey(b);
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
    // A null subject is not written, so the count byte is 0 and a reader leaves subject null.
    if (subject != null) {
        s++;
        int lengthOffset = reserveLength(b, 98629247);
subject.toBytes(b);
        patchLength(b, lengthOffset);
    }
    writeCountedExtras(b, (byte) s, offset, result);
    return result + 1;
}

    public GrantClearanceTransaction() {
    }
}
