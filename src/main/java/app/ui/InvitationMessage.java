package app.ui;

import java.nio.ByteBuffer;

/**
 * A message carrying a device invitation and its invitation key.
 */
public class InvitationMessage extends AbstractEnvelope implements FlushListener {

    /**
     * The invitation key.
     */
    private SecretLinkCode invitationKey ;

    /**
     * The device invitation.
     */
    private DeviceAccount deviceInvitation ;

    /**
     * Created when this message is flushed.
     */
    private FlushCommand session;

    /**
     * Create a new UserInvitation object.
     *
     * @param invitationKey the invitation key
     * @param deviceInvitation the device invitation
     */
    public InvitationMessage(SecretLinkCode invitationKey, DeviceAccount deviceInvitation) {
        this.invitationKey = invitationKey;
        this.deviceInvitation = deviceInvitation;
    }

    @Override
    public byte getType() {
        return 38;
    }

    /**
     * Always return true.
     *
     * @return true
     */
    @Override
    public final boolean hasFixedPartition() {
        return true;
    }

    /**
     * Creates a new flush command for this message.
     */
    @Override
    public void flush() {
        // Each flush replaces any earlier command.
        session = new FlushCommand();
    }

    /**
     * Always return NO_PARTITION.
     *
     * @return NO_PARTITION
     */
    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    /**
     * Always return true.
     *
     * @return true
     */
    @Override
    public boolean isSequenced() {
        return true;
    }

    /**
     * Create an instance from the buffer without validation.
     *
     * @param buffer the marshalled-data source
     */
    public InvitationMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        // Field order on the wire is the device invitation and then the key, each behind a 0/1
        // null flag; toBytes must keep the same order.
        if (buffer.get() == 0) {
            deviceInvitation = null;
        }
        else {
            deviceInvitation = (DeviceAccount) AbstractRecord2.deserialize(buffer);
        }
        if (buffer.get() == 0) {
            invitationKey = null;
        }
        else {
            invitationKey = (SecretLinkCode) AbstractRecord2.deserialize(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        if (deviceInvitation == null) {
            buffer.put((byte) 0);
        }
        else {
            buffer.put((byte) 1);
            deviceInvitation.toBytes(buffer);
        }
        if (invitationKey == null) {
            buffer.put((byte) 0);
        }
        else {
            buffer.put((byte) 1);
            invitationKey.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String result = super.toString();
        result += "\t\tdeviceinvitation2: "+deviceInvitation+"\n";
        result += "\t\tinvitationkey1: "+invitationKey+"\n";
        return result;
    }

}
