package app.ui;

import java.nio.ByteBuffer;

/**
 * A key with a counter.
 */
public class Version2 {

    ElementKey key;
    private int number;

    /**
     * Creates the first version for the given key.
     */
    public Version2( ElementKey key) {
        this( key, 0);
    }

    private Version2( ElementKey key, int number) {
        this.key = key;
        this.number = number;
    }

    public Version2( ByteBuffer buf) {
        byte type = buf.get();
        // Only format 1 is accepted, and only when assertions are on; other data is read as if it
        // were format 1.
        assert type == 1;
        key = ElementKey.readKey( buf);
        number = buf.getInt();
    }

    /**
     * Returns a new version with the given key and the next number.
     */
    public Version2 advance( ElementKey newKey) {
        // The receiver is unchanged; for example number 3 gives a new version with number 4.
        return new Version2( newKey, number + 1);
    }

    /**
     * Serializes this version.
     * @return type byte 1, the key and the int counter
     */
    public byte[] toBytes() {
        // Fourteen bytes are one type byte, the key and a four-byte counter, so the key must
        // serialize to nine bytes or less.
        ByteBuffer target = ByteBuffer.allocate( 14);
        target.put( (byte) 1);
        key.toBytes( target);
        target.putInt( number);
        target.flip();
        return BufferCodec.readRemaining( target);
    }
}
