/*
 * A routed request that carries one string value. Replies decode as ElementKeyPairMessage, whose
 * processing calls onEgPair here and keeps the two keys. The value is written behind a presence
 * byte with BufferCodec.putChars, and read gets it back after skipping one leading byte.
 */
package app.ui;

import java.nio.ByteBuffer;

public class StringMessage2 extends BaseElement implements EgPairListener {

    private String value;
    private ElementKeyPairMessage elementKeyPair;

    public StringMessage2(String value) {
        this.value = value;
    }

    @Override
    public final AbstractProcessableMessage createLegacyMessage(ByteBuffer source) {
        return new ElementKeyPairMessage(source);
    }

    @Override
    public SerializableException readDestination(ByteBuffer source) {
        // peeks at the type id without consuming it
        if (2402 == source.getShort(source.position()))
            return new InvalidFileNameException(source);
        // Any other type id is left to the parent's decoding.
        return super.readDestination(source);
    }

    @Override
    public byte getType() {
        return 10;
    }

    @Override
    public final boolean hasFixedPartition() {
        return false;
    }

    @Override
    public void onEgPair(ElementKey firstKey, ElementKey secondKey) {
        // Each call replaces the previously stored pair.
        this.elementKeyPair = new ElementKeyPairMessage(firstKey, secondKey);
    }

    @Override
    public PartitioningKey getPartitioningKey() {
        return PartitioningKey.NO_PARTITION;
    }

    @Override
    public void toBytes(ByteBuffer target) {
        super.toBytes(target);
        assert target != null;
        if (value == null) {
            target.put((byte) 0);
        } else {
            target.put((byte) 1);
            BufferCodec.putChars(value, target);
        }
    }

    /**
     * Reads what toBytes wrote, the type byte first.
     */
    public static StringMessage2 read(ByteBuffer source) {
        // The skipped byte is discarded without checking its value.
        source.get();
        // A presence byte of 0 gives a null value; any other value reads the characters.
        return new StringMessage2(source.get() == 0 ? null : BufferCodec.readChars(source));
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        String result = super.toString();
        result += "\t\t" + "string" + 1 + ": " + value + "\n";
        return result;
    }
}
