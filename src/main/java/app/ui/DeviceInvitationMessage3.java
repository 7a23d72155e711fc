/*
 * Carries a device invitation: an invitation key, a device account and five optional strings,
 * encoded after the envelope data as presence-flagged fields. Each field is written as one flag
 * byte, 0 for null and 1 otherwise, followed by its value only when present. The buffer
 * constructor reads them back in the same order, so write order and read order must stay in step.
 * The message reports a fixed, unpartitioned, sequenced placement, and perform() only fills
 * inviteData, which toBytes does not write.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DeviceInvitationMessage3 extends AbstractEnvelope implements ActionCallback {

    private SecretLinkCode invitationKey; // SecretLinkCode
    private DeviceAccount deviceInvitation; // DeviceAccount
    private String senderName;
    private String recipientName;
    private String inviteMessage;
    private String inviteNote;
    private String inviteToken;
    /**
     * Created by perform() and left out of toBytes and the buffer constructor, so a decoded copy
     * starts with it null.
     */
    private ServerNotifyMessage inviteData;

    /**
     * Builds an outgoing message. Any argument may be null, and a null one is encoded as a lone 0
     * flag byte.
     */
    public DeviceInvitationMessage3(SecretLinkCode invitationKey, DeviceAccount deviceInvitation,
            String senderName, String recipientName, String inviteMessage, String inviteNote, String inviteToken) {

        super();

        this.invitationKey = invitationKey;
        this.deviceInvitation = deviceInvitation;
        this.senderName = senderName;
        this.recipientName = recipientName;
        this.inviteMessage = inviteMessage;
        this.inviteNote = inviteNote;
        this.inviteToken = inviteToken;

    }

    /**
     * Fixed type byte; each of the four message classes here returns a different value.
     */
    @Override
    public byte getType() {
        return 26;
    }

    /**
     * Final, so subclasses cannot drop the fixed partition; it pairs with NO_PARTITION from
     * getPartitioningKey.
     */
    @Override
    public final boolean hasFixedPartition() {
        return true;
    }
    
    @Override
    public void perform() {
        inviteData = new ServerNotifyMessage();
    }


    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public boolean isSequenced() {
        return true;
    }


    /**
     * Decodes deviceInvitation, then invitationKey, then the five strings, mirroring toBytes, and
     * any nonzero flag counts as present. super(bytes) runs first, so whatever it reads comes
     * before these fields.
     */
    public DeviceInvitationMessage3(ByteBuffer bytes) {
        super(bytes);
        assert (null != bytes);

        // read deviceInvitation

        if (bytes.get() == 0) {

            deviceInvitation = null;
            
        } else {
            
            // The record comes back through AbstractRecord2.deserialize and is cast, so a record
            // of another type throws ClassCastException.
            deviceInvitation = (DeviceAccount) AbstractRecord2.deserialize(bytes);
        
        }


        // read invitationKey

        if (bytes.get() == 0) {

            invitationKey = null;
            
        } else {
            
            invitationKey = (SecretLinkCode) AbstractRecord2.deserialize(bytes);
        
        }

        // read senderName

        if (bytes.get() == 0) {

            senderName = null;
            
        } else {
            
            // readChars must consume exactly what putChars wrote, because the next flag byte is
            // read straight after it.
            senderName = BufferCodec.readChars(bytes);
        
        }

        // read recipientName

        if (bytes.get() == 0) {

            recipientName = null;
            
        } else {
            
            recipientName = BufferCodec.readChars(bytes);
        
        }

        // read inviteMessage

        if (bytes.get() == 0) {

            inviteMessage = null;
            
        } else {
            
            inviteMessage = BufferCodec.readChars(bytes);
        
        }

        // read inviteNote

        if (bytes.get() == 0) {

            inviteNote = null;
            
        } else {
            
            inviteNote = BufferCodec.readChars(bytes);
        
        }

        // read inviteToken

        if (bytes.get() == 0) {

            inviteToken = null;
            
        } else {
            
            inviteToken = BufferCodec.readChars(bytes);
        
        }
        
    }

    /**
     * Writes flags and values in the order the buffer constructor reads them. Example: with only
     * inviteToken set, the super bytes are followed by six 0 bytes, then a 1 and the token's
     * characters.
     */
    @Override
    public void toBytes(ByteBuffer bytes) {

        super.toBytes(bytes);

        assert (bytes != null);

        // write deviceInvitation

        if (deviceInvitation == null) {

            bytes.put((byte) 0);
            
        } else {
            
            bytes.put((byte) 1);

            deviceInvitation.toBytes(bytes);

        }

        // write invitationKey

        if (invitationKey == null) {

            bytes.put((byte) 0);
            
        } else {
            
            bytes.put((byte) 1);

            invitationKey.toBytes(bytes);

        }
        
        // write senderName

        if (senderName == null) {

            bytes.put((byte) 0);
            
        } else {
            
            bytes.put((byte) 1);

            BufferCodec.putChars(senderName, bytes);
        
        }

        // write recipientName

        if (recipientName == null) {

            bytes.put((byte) 0);
            
        } else {
            
            bytes.put((byte) 1);

            BufferCodec.putChars(recipientName, bytes);
        
        }

        // write inviteMessage

        if (inviteMessage == null) {

            bytes.put((byte) 0);
            
        } else {
            
            bytes.put((byte) 1);

            BufferCodec.putChars(inviteMessage, bytes);
        
        }

        // write inviteNote

        if (inviteNote == null) {

            bytes.put((byte) 0);
            
        } else {
            
            bytes.put((byte) 1);

            BufferCodec.putChars(inviteNote, bytes);
        
        }

        // write inviteToken

        if (inviteToken == null) {

            bytes.put((byte) 0);
            
        } else {
            
            bytes.put((byte) 1);

            BufferCodec.putChars(inviteToken, bytes);
        
        }
    }

    /**
     * Adds one tab-indented line per field under the parent's text, using fixed labels that differ
     * from the field names; null fields print as "null".
     */
    @Override
    public String toString() {

        String parent = super.toString();
        String result = "";
        result += parent;
        result += "\t\t" + "deviceinvitation2" + ": " + deviceInvitation + "\n";
        result += "\t\t" + "invitationkey1" + ": " + invitationKey + "\n";
        result += "\t\t" + "string3" + ": " + senderName + "\n";
        result += "\t\t" + "string4" + ": " + recipientName + "\n";
        result += "\t\t" + "string5" + ": " + inviteMessage + "\n";
        result += "\t\t" + "string6" + ": " + inviteNote + "\n";
        result += "\t\t" + "string7" + ": " + inviteToken + "\n";
        return result;

    }
}
