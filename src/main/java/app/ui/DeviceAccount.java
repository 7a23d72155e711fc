/*
 * Holds a device's identity, credentials, keys and certificate as an encrypted message, and
 * converts them to and from tagged binary fields. readFieldCount parses a counted list of tag,
 * flags and payload entries from one buffer. computeFlags writes the same fields split across a
 * main buffer and an extra buffer, and each field's tag equals the case that reads it back. After
 * decryption, onDecrypted moves any key blob that was read into the certificate.
 */
package app.ui;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

/**
 * Represents a device-specific account.
 */
public class DeviceAccount extends EncryptedMessage {

    private DeviceId deviceId;
    private String deviceName;
    private PrivateKey location;
    private String username;
    private String password;
    /**
     * Set only by readFieldCount; onDecrypted moves it into certificate and clears it, so it is
     * non-null only until that runs.
     */
    private KeyBlob keyBlob;
    /**
     * unpackKeyBlob overwrites a certificate read from the same data when a key blob is also
     * present.
     */
    private ByteBlob2 certificate;
    private ElementKey encryptionKey;
    private ElementKey signingKey;
    /**
     * Written by computeFlags on every call, as false when never set.
     */
    private boolean enabled;
    /**
     * Written into the main buffer on every call, as 0 when never set.
     */
    private long timestamp;

    /**
     * Constructs new DeviceAccount.
     *
     * @param key key used for encryption of this object
     */
    public DeviceAccount(VersionedKey key) {
        super(key);
    }

    /**
     * Sets device ID;
     *
     * @param deviceId device ID
     */
    public void setDeviceId(DeviceId deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Sets device name.
     *
     * @param deviceName device name
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Sets device location.
     *
     * @param location device location
     */
    public void setLocation(PrivateKey location) {
        this.location = location;
    }

    @Override
    protected void onDecrypted() {
        // The superclass step runs first, then the key blob is unpacked.
        super.onDecrypted();
        unpackKeyBlob();
    }

    /**
     * Turns a key blob read from the buffer into the certificate after decryption.
     */
    private void unpackKeyBlob() {
        // Does nothing when no key blob was read.
        if (keyBlob != null) {
            certificate = new ByteBlob2(keyBlob.getKeyBytes());
            keyBlob = null;
        }
    }

    /**
     * Sets device username.
     *
     * @param username username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Sets device password.
     *
     * @param password password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Sets signing key.
     *
     * @param signingKey the key to set
     */
    public void setSigningKey(ElementKey signingKey) {
        this.signingKey = signingKey;
    }

    /**
     * Sets certificate.
     *
     * @param certificate certificate
     */
    public void setCertificate(ByteBlob2 certificate) {
        this.certificate = certificate;
    }

    /**
     * Sets encryption key.
     *
     * @param encryptionKey encryption key
     */
    public void setEncryptionKey(ElementKey encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    /**
     * Returns DeviceId.
     *
     * @return DeviceId
     */
    public DeviceId getDeviceId() {
        return deviceId;
    }

    /**
     * Returns device name.
     *
     * @return device name
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Returns device location.
     *
     * @return device location
     */
    public PrivateKey getLocation() {
        return location;
    }

    /**
     * Returns username.
     *
     * @return username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Returns the password for this device.
     *
     * @return password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Returns device certificate.
     *
     * @return certificate
     */
    public ByteBlob2 getCertificate() {
        return certificate;
    }

    /**
     * Returns encryption key.
     *
     * @return encryption key
     */
    public ElementKey getEncryptionKey() {
        return encryptionKey;
    }

    @Override
    public short getType() {
        // Type code for this message kind; DeviceIdPacket2 and DeviceIdRequest return different
        // values.
        return 7705;
    }

    public DeviceAccount() {}

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        // The superclass reads its own part first, so this level's pair count follows it in the
        // buffer.
        int flags = super.readFieldCount(buffer);
        // The count is a signed byte: zero, or a byte with the high bit set, ends the loop before
        // any pair is read.
        for (byte pairs = buffer.get(); pairs > 0; pairs--) {
            // Each pair is a flags value read as an unsigned short, then a four-byte tag, then the
            // payload, which starts at the position saved in start.
            int fieldFlags = BufferCodec.readUnsignedShort(buffer);
            int id = buffer.getInt();
            int start = buffer.position();
            // Fields are matched by tag, so the order in which they appear does not affect the
            // result.
            switch(id) {
            case -2138172477:
                encryptionKey = ElementKey.readKey(buffer);
                break;
            case -1876070948:
                location = PrivateKey.read(buffer);
                break;
            case -961232864:
                signingKey = ElementKey.readKey(buffer);
                break;
            case -668811523:
                timestamp = BufferCodec.readLong(buffer);
                break;
            case -427867956:
                certificate = ByteBlob2.read(buffer);
                break;
            case -265713450:
                username = BufferCodec.readChars(buffer);
                break;
            case 780988929:
                deviceName = BufferCodec.readChars(buffer);
                break;
            case 931431019:
                enabled = BufferCodec.readBoolean(buffer);
                break;
            case 1109191185:
                deviceId = DeviceId.readFromBuffer(buffer);
                break;
            case 1216985755:
                password = BufferCodec.readChars(buffer);
                break;
            case 1952399767:
                keyBlob = KeyBlob.wrap(buffer);
                break;
            default:
                // Tags this class does not know are passed to addExtra with their flags and id.
                addExtra(buffer, fieldFlags, id, flags);
            }
            // Called after every pair, whether its tag was known or not.
            readExtra(buffer, start, fieldFlags, id);
        }
        // Returns one more than the superclass's value, the same increment computeFlags uses.
        return flags + 1;
    }

    @Override
    public int computeFlags(ByteBuffer buffer, ByteBuffer extra) {
        // Splits the fields into two streams. Timestamp and encryption key go into buffer, counted
        // by bufferFields. All the rest go into extra, counted by extraFields.
        int flags = super.computeFlags(buffer, extra);
        byte bufferFields = 0;
        byte extraFields = 0;
        // Slots for the buffer's field count and the extra header are reserved now and filled at
        // the end, once the totals are known.
        int countPos = reserveByte(buffer);
        int headerPos = reserveLength(extra);
        if (keyBlob != null) {
            extraFields++;
            // Each field reserves a length slot carrying its tag, writes its payload, then
            // patchLength fills in the length from the bytes written since the mark.
            int mark = reserveLength(extra, 1952399767);
            keyBlob.toBytes(extra);
            patchLength(extra, mark);
        }
        // enabled has no null check, so extra always holds at least one field.
        extraFields++;
        int mark = reserveLength(extra, 931431019);
        BufferCodec.putBoolean(enabled, extra);
        patchLength(extra, mark);
        if (deviceId != null) {
            extraFields++;
            mark = reserveLength(extra, 1109191185);
            deviceId.toBytes(extra);
            patchLength(extra, mark);
        }
        if (deviceName != null) {
            extraFields++;
            mark = reserveLength(extra, 780988929);
            BufferCodec.putChars(deviceName, extra);
            patchLength(extra, mark);
        }
        // timestamp has no null check, so buffer always holds at least one field.
        bufferFields++;
        mark = reserveLength(buffer, -668811523);
        BufferCodec.putLong(timestamp, buffer);
        patchLength(buffer, mark);
        if (password != null) {
            extraFields++;
            mark = reserveLength(extra, 1216985755);
            BufferCodec.putChars(password, extra);
            patchLength(extra, mark);
        }
        if (location != null) {
            extraFields++;
            mark = reserveLength(extra, -1876070948);
            location.toBytes(extra);
            patchLength(extra, mark);
        }
        // encryptionKey is the only optional field that goes into buffer; the other optional
        // fields go into extra.
        if (encryptionKey != null) {
            bufferFields++;
            mark = reserveLength(buffer, -2138172477);
            encryptionKey.toBytes(buffer);
            patchLength(buffer, mark);
        }
        if (signingKey != null) {
            extraFields++;
            mark = reserveLength(extra, -961232864);
            signingKey.toBytes(extra);
            patchLength(extra, mark);
        }
        if (certificate != null) {
            extraFields++;
            mark = reserveLength(extra, -427867956);
            certificate.toBytes(extra);
            patchLength(extra, mark);
        }
        if (username != null) {
            extraFields++;
            mark = reserveLength(extra, -265713450);
            BufferCodec.putChars(username, extra);
            patchLength(extra, mark);
        }
        // These must run last, since they write the final counts into the slots reserved at the
        // start. With only deviceName set, extraFields is 2 (enabled and deviceName) and
        // bufferFields is 1 (timestamp); with every field set, they are 9 and 2.
        writeCountedExtras(buffer, bufferFields, countPos, flags);
        writeHeader(extra, extraFields, headerPos, flags);
        // Same increment as readFieldCount.
        return flags + 1;
    }
}
