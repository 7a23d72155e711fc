/*
 * Holds one device account (device id, settings id, display name, link info, username, password,
 * auto-connect flag and comment) and converts it to and from a tagged-field binary layout on top
 * of AbstractRecord2. Both readFieldCount and writeFieldCount let the superclass handle its part
 * of the buffer first, so the two stay aligned. After that comes a one-byte entry count and then
 * entries, each made of an unsigned-short length, an int tag and the payload. Tags the reader does
 * not list go to addExtra. Both methods return the superclass version plus one.
 */
package app.ui;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;

public class DeviceAccount2 extends AbstractRecord2 {

    public DeviceAccount2() {
    }

    public DeviceAccount2(DeviceId devId) {
        deviceId = devId;
    }

    /**
     * Copies references field by field, so the copy and the source share the same DeviceId, LongId
     * and DeviceType objects.
     */
    public DeviceAccount2(DeviceAccount2 devAccount) {
        this.deviceId = devAccount.deviceId;
        this.settings = devAccount.settings;
        this.displayName = devAccount.displayName;
        this.linkInfo = devAccount.linkInfo;
        this.username = devAccount.username;
        this.password = devAccount.password;
        this.autoConnect = devAccount.autoConnect;
        this.comment = devAccount.comment;
    }

    /* Extensible Schema */

    @Override
    public int readFieldCount(ByteBuffer byteBuffer) {
        // The superclass must consume its bytes first, because writeFieldCount also writes the
        // superclass part before this class's entries.
        int version = super.readFieldCount(byteBuffer);
        // the field count is stored as a single byte
        int number = byteBuffer.get();
        for (int i = 0; i < number; ++i) {
            // Each entry starts with its payload length as an unsigned short, followed by the int
            // tag.
            int length = BufferCodec.readUnsignedShort(byteBuffer);
            int field = byteBuffer.getInt();
            // Remembers where the payload begins, after the tag, so readExtra receives the payload
            // start and its declared length for every entry, known or not.
            int position = byteBuffer.position();
            // Entries are matched by tag, not by position, so the order used in writeFieldCount
            // does not have to match this switch. A field whose tag is absent from the buffer
            // keeps the value it already had on this object.
            switch (field) {
                case 1109191185:
                    deviceId = DeviceId.readFromBuffer(byteBuffer);
                    break;
                case -644529902:
                    settings = LongId.read(byteBuffer);
                    break;
                case 1714148973:
                    displayName = BufferCodec.readChars(byteBuffer);
                    break;
                case 781190832:
                    linkInfo = DeviceType.readFrom(byteBuffer);
                    break;
                case -265713450:
                    username = BufferCodec.readChars(byteBuffer);
                    break;
                case 1216985755:
                    password = BufferCodec.readChars(byteBuffer);
                    break;
                case -575550134:
                    autoConnect = BufferCodec.readBoolean(byteBuffer);
                    break;
                case -1051830678:
                    comment = BufferCodec.readChars(byteBuffer);
                    break;
                // Any tag not listed above is handed to addExtra together with its length and the
                // superclass version.
                default:
                    addExtra(byteBuffer, length, field, version);
                    break;
            }
            readExtra(byteBuffer, position, length, field);
        }
        // Returns the same value as writeFieldCount, which is the superclass version plus one.
        return version + 1;
    }

    @Override
    public int writeFieldCount(ByteBuffer byteBuffer) {
        int version = super.writeFieldCount(byteBuffer);
        // Counts the entries actually written; it is passed to writeCountedExtras at the end.
        byte s = 0;

        // Reserves one byte for the entry count before any entry is written; the returned position
        // goes to writeCountedExtras.
        int oldExtraPos = reserveByte(byteBuffer);

        // A null reference field is left out of the buffer entirely and is not counted.
        if (settings != null) {
            s++;
            // reserveLength receives the tag before the payload, and patchLength receives its
            // marker afterwards, so the stored length follows the real payload size.
            int lenMarker = reserveLength(byteBuffer, -644529902);
            settings.toBytes(byteBuffer);
            patchLength(byteBuffer, lenMarker);
        }

        if (deviceId != null) {
            s++;
            int lenMarker = reserveLength(byteBuffer, 1109191185);
            deviceId.toBytes(byteBuffer);
            patchLength(byteBuffer, lenMarker);
        }

        if (linkInfo != null) {
            s++;
            int lenMarker = reserveLength(byteBuffer, 781190832);
            linkInfo.toBytes(byteBuffer);
            patchLength(byteBuffer, lenMarker);
        }

        if (displayName != null) {
            s++;
            int lenMarker = reserveLength(byteBuffer, 1714148973);
            BufferCodec.putChars(displayName, byteBuffer);
            patchLength(byteBuffer, lenMarker);
        }

        if (password != null) {
            s++;
            int lenMarker = reserveLength(byteBuffer, 1216985755);
            BufferCodec.putChars(password, byteBuffer);
            patchLength(byteBuffer, lenMarker);
        }

        if (comment != null) {
            s++;
            int lenMarker = reserveLength(byteBuffer, -1051830678);
            BufferCodec.putChars(comment, byteBuffer);
            patchLength(byteBuffer, lenMarker);
        }

        // autoConnect is a primitive and is always written, so the count is at least 1. For
        // example, with only deviceId and displayName set, s ends at 3.
        s++;

        int lenMarker = reserveLength(byteBuffer, -575550134);
        BufferCodec.putBoolean(autoConnect, byteBuffer);
        patchLength(byteBuffer, lenMarker);

        if (username != null) {
            s++;
            int lenMarker2 = reserveLength(byteBuffer, -265713450);
            BufferCodec.putChars(username, byteBuffer);
            patchLength(byteBuffer, lenMarker2);
        }

        // Hands over the final count and the reserved byte position together with the version.
        writeCountedExtras(byteBuffer, s, oldExtraPos, version);

        return version + 1;
    }

    /* Fields */

    private DeviceId deviceId;

    private LongId settings;

    private String displayName;

    private DeviceType linkInfo;

    private String username;

    private String password;

    /**
     * Defaults to false and is serialized on every write, unlike the nullable fields.
     */
    private boolean autoConnect;

    private String comment;


    /**
     * deviceId and settings have no setters; they change only through the constructors or
     * readFieldCount.
     */
    public DeviceId getDeviceId() {
        return deviceId;
    }

    public LongId getSettings() {
        return settings;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public DeviceType getLinkInfo() {
        return linkInfo;
    }

    public void setLinkInfo(DeviceType linkInfo) {
        this.linkInfo = linkInfo;
    }

    public boolean isAutoConnect() {
        return this.autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String toString() {
        // String concatenation prints "null" for a missing id or display name.
        return "" + deviceId + ", " + displayName;
    }

    /* Object type */

    public short getType() {
        // Same constant for every instance, independent of the field values.
        return 330;
    }
}
