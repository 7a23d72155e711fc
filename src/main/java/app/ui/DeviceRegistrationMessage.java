/*
 * Carries a device registration: a public key, a device id and a certificate id, with two
 * AccessProvider values written first and last, encoded after the envelope data as
 * presence-flagged fields. The buffer constructor reads signatureStart, asymmetricKey,
 * certificateId, deviceId and signatureEnd, and toBytes writes them in that same order. Field
 * values come only from the buffer constructor. onBytes wraps incoming raw bytes into keyMessage,
 * which is not encoded.
 */
package app.ui;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

public class DeviceRegistrationMessage extends AbstractEnvelope implements ByteArrayCallback {

    private PublicKey asymmetricKey; // PublicKey
    private DeviceId deviceId; // DeviceId
    private LongId certificateId;
    /**
     * Encoded first, while signatureEnd is encoded last, with the key and ids between them.
     */
    private AccessProvider signatureStart; 
    private AccessProvider signatureEnd;
    /**
     * Set by onBytes and left out of toBytes, so a decoded copy has it null.
     */
    private RawBytesMessage keyMessage;

    /**
     * Fixed type byte, different from the other three message classes here.
     */
    @Override
    public byte getType() {
        return 18;
    }

    @Override
    public final boolean hasFixedPartition() {
        return true;
    }
    
    /**
     * Each call replaces keyMessage with a new RawBytesMessage around the given array.
     */
    @Override
    public void onBytes(byte[] bytes) {
        keyMessage = new RawBytesMessage(bytes);        
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    
    /**
     * Each field is a 0/1 flag followed by its value, and a nonzero flag means present. Reading
     * fields out of the written order would misalign every later field.
     */
    public DeviceRegistrationMessage(ByteBuffer bytes) {
        super(bytes);
        assert (null != bytes);

        // read byteSignatureStart

        if (bytes.get() == 0) {

            signatureStart = null;
            
        } else {
            
            signatureStart = AccessProvider.fromBuffer(bytes);
        
        }


        // read asymmetricKey

        if (bytes.get() == 0) {

            asymmetricKey = null;
            
        } else {
            
            asymmetricKey = PublicKey.read(bytes);
        
        }


        // read certificateId

        if (bytes.get() == 0) {

            certificateId = null;
            
        } else {
            
            certificateId = LongId.read(bytes);
        
        }


        // read deviceId

        if (bytes.get() == 0) {

            deviceId = null;
            
        } else {
            
            deviceId = DeviceId.readFromBuffer(bytes);
        
        }


        // read byteSignatureEnd

        if (bytes.get() == 0) {

            signatureEnd = null;
            
        } else {
            
            signatureEnd = AccessProvider.fromBuffer(bytes);
        
        }

    }

    
    /**
     * Example: with only deviceId set, this writes 0, 0, 0, then 1 and the id's bytes, then 0.
     */
    @Override
    public void toBytes(ByteBuffer bytes) {

        super.toBytes(bytes);

        assert (bytes != null);

        // write byteSignatureStart

        if (signatureStart == null) {

            bytes.put((byte) 0);
            
        } else {
            
            bytes.put((byte) 1);

            signatureStart.toBytes(bytes);

        }

        // write asymmetricKey

        if (asymmetricKey == null) {

            bytes.put((byte) 0);
            
        } else {
            
            bytes.put((byte) 1);

            asymmetricKey.toBytes(bytes);

        }

        // write certificateId

        if (certificateId == null) {

            bytes.put((byte) 0);
            
        } else {
            
            bytes.put((byte) 1);

            certificateId.toBytes(bytes);

        }

        // write deviceId

        if (deviceId == null) {

            bytes.put((byte) 0);
            
        } else {
            
            bytes.put((byte) 1);

            deviceId.toBytes(bytes);

        }

        // write byteSignatureEnd

        if (signatureEnd == null) {

            bytes.put((byte) 0);
            
        } else {
            
            bytes.put((byte) 1);

            signatureEnd.toBytes(bytes);

        }

    }

    /**
     * Adds one line per field in encoding order under the parent's text.
     */
    @Override
    public String toString() {

        String parent = super.toString();
        String result = "";
        result += parent;
        result += "\t\t" + "aaaSignatureStartMarker" + ": " + signatureStart + "\n";
        result += "\t\t" + "asymmetricpublickey1" + ": " + asymmetricKey + "\n";
        result += "\t\t" + "certificateid3" + ": " + certificateId + "\n";
        result += "\t\t" + "deviceid2" + ": " + deviceId + "\n";
        result += "\t\t" + "zzzSignatureEndMarker" + ": " + signatureEnd + "\n";
        return result;

    }
}
