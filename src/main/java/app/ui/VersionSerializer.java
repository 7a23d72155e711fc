package app.ui;

import java.nio.ByteBuffer;

/**
 * Codec for Version2 objects.
 */
public class VersionSerializer implements Codec {

    /**
     * Converts binary data starting at offset back to a Version2 object.
     */
    public Version2 decodeVersion( byte[] raw, int offset) {
        // Reads from offset to the end of the array; trailing bytes are ignored.
        return new Version2( ByteBuffer.wrap( raw, offset, raw.length - offset));
    }

    /**
     * Serializes a Version2 object.
     */
    public byte[] encodeVersion( Version2 id) {
        return id.toBytes();
    }

    @Override
    public Object decode( byte[] raw, int offset) {
        return decodeVersion( raw, offset);
    }

    @Override
    public byte[] encode( Object arg) {
        // Only Version2 arguments are accepted; anything else throws ClassCastException.
        return encodeVersion( ( Version2) arg);
    }
}
