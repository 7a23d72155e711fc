package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 41 reply carrying one device account, or none, to a ResultHandler4.
 */
public class DeviceInvitationMessage extends AbstractPayload {

    private DeviceAccount account;

    public DeviceInvitationMessage(DeviceAccount account) {
        this.account = account;
    }

    @Override
    public void process(Object peer) {
        ((ResultHandler4) peer).handle(account);
    }

    @Override
    public byte getType() {
        return 41;
    }

    public DeviceInvitationMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        if (buffer.get() == 0) {
            account = null;
        } else {
            account = (DeviceAccount) AbstractRecord2.deserialize(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (account == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            account.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String result = super.toString();
        result += "\t\tdeviceaccount0: " + account + "\n";
        return result;
    }
}
