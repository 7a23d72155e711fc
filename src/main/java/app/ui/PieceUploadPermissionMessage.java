/*
 * Message of type 23 carrying an optional UploadPermission, encoded after the base fields as a
 * presence byte: 0 for null, or 1 followed by the permission's own bytes. Processing hands the
 * permission, which may be null, to a PieceHandler2's bindChannel.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PieceUploadPermissionMessage extends BaseMessage {
    private UploadPermission permission;

    public PieceUploadPermissionMessage(UploadPermission permission)
    {
        this.permission = permission;
    }

    
    @Override
    public void process(Object target) {
        ((PieceHandler2) target).bindChannel(permission);
    }

    @Override
    public byte getType() { return(23); }

    public PieceUploadPermissionMessage(ByteBuffer linBuffer) {
        super(linBuffer);
        assert (linBuffer != null);

        // Any nonzero flag is read as present, though toBytes only ever writes 1.
        if (linBuffer.get() == 0)
            permission = null;
        else
            permission = UploadPermission.read(linBuffer);
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert (buffer != null);

        if (permission == null)
            buffer.put((byte) 0);
        else {
            buffer.put((byte) 1);
            permission.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();

        s += ("\t\tpieceuploadpermission0: " + permission + "\n");

        return(s);
    }
}
