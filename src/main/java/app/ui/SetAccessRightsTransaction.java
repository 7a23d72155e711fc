/*
 * Sets a new password on a shared folder's data and tells the group record which folder changed,
 * for callers holding MANAGE_ACCESS_RIGHTS. Unlike AddMemberTransaction it takes no password
 * access and stores no codec. No fields of its own are serialized.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SetAccessRightsTransaction extends Transaction {

    private Password2 target;

    public SetAccessRightsTransaction(SharedFolder folder, Password2 permission) {
        // The base class gets the session, the folder's owner twice and the folder's key;
        // doExecute reads back only two arguments, a group record and the folder.
        super(folder.getSession(), folder.getOwner(), folder.getOwner(), folder.getElementKey());
        assert permission != null;
        target = permission;
    }

    @Override
    protected Permission[] getAccessLevels(Element2[] args) {
        return new Permission[]{Permission.MANAGE_ACCESS_RIGHTS};
    }

    @Override
    protected void doExecute(OperationContext context) {
        Element2[] args = context.getArguments();
        GroupRecord group = (GroupRecord) args[0];
        SharedFolder folder = (SharedFolder) args[1];
        folder.getFolderData().setPassword(target);
        group.onEvent(folder.getPeerKey(), folder.getElementKey());
    }

@Override
public short getType() {
    return 202;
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
                default:
                    // This class has no fields of its own, so every entry is kept by addExtra.
                    addExtra(b, length, id, result);
        }
        finishField(b, position, length, id);
    }
    return result + 1;
}

@Override
public int writeFieldCount(ByteBuffer b) {
    int result = super.writeFieldCount(b);
    writeCountedExtras(b, (byte) 0, reserveByte(b), result);
    return result + 1;
}

    public SetAccessRightsTransaction() {
    }
}
