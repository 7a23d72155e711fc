/*
 * Content record of type 4 that carries one optional hash key and partitions by it, though
 * hasFixedPartition reports false. Bytes received through onBytes are wrapped in a
 * ByteArrayRecord, the type createLegacyMessage decodes, and the static read mirrors the optional
 * hash key that toBytes writes after the superclass fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public class HashKeyAck extends ContentRecord implements BytesListener2 {

  private HashKey hashKey;

  private ByteArrayRecord payload;

  public HashKeyAck(HashKey hashKey) {
    this.hashKey = hashKey;
  }

  @Override
  public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buf) {

    return new ByteArrayRecord(buf);
  }

  @Override
  public SerializableException readDestination(ByteBuffer buf) {
    // peek at the type code without consuming it
    if (1803 == buf.getShort(buf.position())) {
      // The BlockRecord constructor starts at the 1803 type code itself, since the absolute
      // getShort left the position there; any other code goes to the superclass.
      return new BlockRecord(buf);
    }
    return super.readDestination(buf);
  }

  @Override
  public byte getType() {
    return 4;
  }

  @Override
  public final boolean hasFixedPartition() {
    return false;
  }

  @Override
  public void onBytes(byte[] bytes) {
    payload = new ByteArrayRecord(bytes);
  }

  @Override
  public PartitioningKey getPartitioningKey() {
    return new PartitioningKey(this.hashKey);
  }

  @Override
  public void toBytes(ByteBuffer buf) {
    super.toBytes(buf);
    assert buf != null;
    // A 0 byte marks an absent key; a 1 byte precedes the key's own encoding.
    if (hashKey == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      this.hashKey.toBytes(buf);
    }
  }

  /** Reads what toBytes wrote, the type byte first. */
  public static HashKeyAck read(ByteBuffer buf) {
    buf.get();
    return new HashKeyAck(MetaReply.readOptional(buf, HashKey::read));
  }

  public HashKey getHashKey() {
    return hashKey;
  }

  @Override
  public String toString() {

    String str = super.toString();

    str += "\t\thashkey1: " + hashKey + "\n";

    return str;
  }
}
