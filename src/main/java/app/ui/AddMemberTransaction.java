/*
 * Gives a shared folder a new password and records it for the account. doExecute writes the
 * password into the folder data, stores its codec in the password access under the folder's key,
 * then tells the group record which folder changed. The caller needs the MANAGE_ACCESS_RIGHTS
 * permission, and no fields of its own are serialized.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AddMemberTransaction extends Transaction {

    private Password2 target;

    public AddMemberTransaction(SharedFolder folder, Password2 permission) {
        // The base class receives the session, the folder's owner twice, the account's access-list
        // entry 10 and the folder's key; doExecute reads its three arguments back as a group
        // record, a password access and the folder.
        super(folder.getSession(), folder.getOwner(), folder.getOwner(), folder.getSession().getAccount().getAccessList().getEntry((byte) 10), folder.getElementKey());
        assert folder.getOwner().isTypeEleven();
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
        PasswordAccess access = (PasswordAccess) args[1];
        SharedFolder setting = (SharedFolder) args[2];
        setting.getFolderData().setPassword(target);
        access.putPassword(setting.getElementKey(), target.getCodec());
        group.onEvent(setting.getPeerKey(), setting.getElementKey());
    }

@Override
public short getType() {
    return 192;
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
                    readExtra(b, length, id, result);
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

    public AddMemberTransaction() {
    }
}
