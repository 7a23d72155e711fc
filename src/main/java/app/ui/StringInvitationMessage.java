/*
 * Envelope message carrying an optional string, written after the superclass fields as a presence
 * byte plus the characters. As an InvitationReceiver it wraps each delivered DeviceAccount in a
 * new DeviceInvitationMessage2 held in invitationPayload. It reports no partition and is
 * sequenced.
 */
package app.ui;

import java.nio.ByteBuffer;

public class StringInvitationMessage extends AbstractEnvelope implements InvitationReceiver {

    @Override
    public byte getType() {
        return 22;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void receiveInvitation(DeviceAccount invitation) {
        // Each delivery replaces the previous payload.
        invitationPayload = new DeviceInvitationMessage2(invitation);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public boolean isSequenced() {
        // Always true for this message type.
        return true;
    }

    public StringInvitationMessage(ByteBuffer bytebuffer) {
        super(bytebuffer);
        assert bytebuffer != null;
        // Mirrors toBytes: zero means a null string, and any other byte means
        // BufferCodec.readChars consumes the text.
        if (bytebuffer.get() == 0)
            text = null;
        else
            text = BufferCodec.readChars(bytebuffer);
    }

    @Override
    public void toBytes(ByteBuffer bytebuffer) {
        super.toBytes(bytebuffer);
        assert bytebuffer != null;
        if (text == null) {
            bytebuffer.put((byte) 0);
        } else {
            bytebuffer.put((byte) 1);
            BufferCodec.putChars(text, bytebuffer);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "\t\tstring1: " + text + "\n";
    }

    private String text;
    /**
     * Filled only through receiveInvitation and not written by toBytes.
     */
    private DeviceInvitationMessage2 invitationPayload;
}
