/*
 * Holds a key id and a number in encrypted form as raw bytes: 16 bytes for format 1, 32 for format
 * 2. The bytes are decrypted only on the first getKey call, using the view key passed in, and the
 * result is cached. getNumber returns 0 until that first decryption. toBytes derives the format
 * byte from the data length, so a read and write round trip keeps the same bytes.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Encrypted key id and number, decrypted on first access with a view key.
 */
@Deprecated
public class SessionKey {
    private byte[] data;

    private ElementKey keyId;

    private int number;
    private SessionKey(ByteBuffer source)  {
        byte version = source.get();
        assert version == 1 || version == 2;
        // The format byte decides how many encrypted bytes follow; the assert checks it only when
        // assertions are enabled.
        data = new byte[version == 1 ? 16 : 32];
        source.get(data);
    }

    public ElementKey getKey(VersionedKey viewKey) {
        // Once the key has been decrypted it is cached, and later calls ignore the view key they
        // are given.
        if (keyId == null) {
            loadKey(viewKey);
        }
        return keyId;
    }

    public int getNumber() {
        return number;
    }

    private void loadKey(VersionedKey viewKey) {
        // The decrypted stream holds the key id followed by an int, which becomes the number.
        ByteBuffer stream = viewKey.decryptStream(ByteBuffer.wrap(data));
        keyId = ElementKey.readKey(stream);
        number = stream.getInt();
    }

    public void toBytes(ByteBuffer target)  {
        // The constructor only creates 16- or 32-byte arrays, which map back to formats 1 and 2;
        // any other length throws.
        if (data.length == 16) {
            target.put((byte) 1);
        } else if (data.length == 32) {
            target.put((byte) 2);
        } else
            throw new RuntimeException("len: " + data.length);
        target.put(data);
    }

    public static SessionKey read(ByteBuffer source)  {
        return new SessionKey(source);
    }

}
