/*
 * Wraps an optional DeviceAccount invitation as a payload and delivers it to an InvitationReceiver
 * when processed. After the superclass fields it writes a presence byte, then the invitation
 * record when present.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DeviceInvitationMessage2 extends AbstractPayload {

    public DeviceInvitationMessage2(DeviceAccount invitation) {
        this.invitation = invitation;
    }

    /**
     * The target must implement InvitationReceiver, or the cast throws ClassCastException.
     */
    @Override
    public void process(Object target) {
        ((InvitationReceiver) target).receiveInvitation(invitation);
    }

    @Override
    public byte getType() {
        return 23;
    }

    public DeviceInvitationMessage2(ByteBuffer bytebuffer) {
        super(bytebuffer);
        assert bytebuffer != null;
        // The generic record deserializer rebuilds the invitation, and the cast means a record of
        // any other type throws ClassCastException.
        if (bytebuffer.get() == 0)
            invitation = null;
        else
            invitation = (DeviceAccount) AbstractRecord2.deserialize(bytebuffer);
    }

    @Override
    public void toBytes(ByteBuffer bytebuffer) {
        super.toBytes(bytebuffer);
        assert bytebuffer != null;
        if (invitation == null) {
            bytebuffer.put((byte) 0);
        } else {
            bytebuffer.put((byte) 1);
            invitation.toBytes(bytebuffer);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "\t\tdeviceinvitation0: " + invitation + "\n";
    }

    private DeviceAccount invitation;
}
