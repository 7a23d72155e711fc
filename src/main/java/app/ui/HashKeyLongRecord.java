/*
 * Content record keyed by a HashKey that carries a long sequence number. createLegacyMessage reads
 * its reply as an UploadReminderRecord, whose process step hands the items to onItems, which wraps
 * them in a new record kept in entries. The partition key comes from the HashKey, and
 * hasFixedPartition is false.
 */
package app.ui;

import java.nio.ByteBuffer;

public class HashKeyLongRecord extends ContentRecord implements ItemsListener
{
  private HashKey hashKey;
  private long sequence;
  private UploadReminderRecord entries;

  public HashKeyLongRecord(HashKey hashKey, long sequence)
  {
    this.hashKey = hashKey;
    this.sequence = sequence;
  }

  public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer)
  {
    return new UploadReminderRecord(buffer);
  }

  public SerializableException readDestination(ByteBuffer buffer)
  {
    return super.readDestination(buffer);
  }

  public byte getType()
  {
    return 44;
  }

  public final boolean hasFixedPartition()
  {
    return false;
  }

  public void onItems(UploadItem2[] items)
  {
    entries = new UploadReminderRecord(items);
  }

  public PartitioningKey getPartitioningKey()
  {
    return new PartitioningKey(hashKey);
  }

  public void toBytes(ByteBuffer buffer)
  {
    super.toBytes(buffer);
    assert buffer != null;
    // The key goes out behind a presence byte, and the sequence always follows it.
    if (hashKey == null)
      buffer.put((byte) 0);
    else
    {
      buffer.put((byte) 1);
      hashKey.toBytes(buffer);
    }
    BufferCodec.putLong(sequence, buffer);
  }

  public String toString()
  {
    String s = super.toString();
    s += "\t\thashkey1: " + hashKey + "\n";
    s += "\t\tlong2: " + sequence + "\n";
    return s;
  }
}
