/*
 * Content record keyed by an optional HashKey, with a TwoBooleanRecord as its reply. When that
 * record is processed it calls onFlags, which keeps both flags in a new flagRecord. toBytes writes
 * the base part and then the key behind a presence byte.
 */
package app.ui;

import java.nio.ByteBuffer;

public class HashKeyRecord extends ContentRecord implements FlagsListener
{
  private HashKey hashKey;
  private TwoBooleanRecord flagRecord;

  public HashKeyRecord(HashKey hashKey)
  {
    this.hashKey = hashKey;
  }

  public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer)
  {
    return new TwoBooleanRecord(buffer);
  }

  public SerializableException readDestination(ByteBuffer buffer)
  {
    return super.readDestination(buffer);
  }

  public byte getType()
  {
    return 46;
  }

  public final boolean hasFixedPartition()
  {
    return false;
  }

  public void onFlags(boolean first, boolean second)
  {
    flagRecord = new TwoBooleanRecord(first, second);
  }

  public PartitioningKey getPartitioningKey()
  {
    return new PartitioningKey(hashKey);
  }

  public void toBytes(ByteBuffer buffer)
  {
    super.toBytes(buffer);
    assert buffer != null;
    if (hashKey == null)
      buffer.put((byte) 0);
    else
    {
      buffer.put((byte) 1);
      hashKey.toBytes(buffer);
    }
  }

  /** Reads what toBytes wrote, the type byte first. */
  public static HashKeyRecord read(ByteBuffer buffer)
  {
    // The leading byte is discarded without being checked; the key is then read in the
    // presence-byte form that toBytes uses.
    buffer.get();
    return new HashKeyRecord(MetaReply.readOptional(buffer, HashKey::read));
  }

  public HashKey getHashKey()
  {
    return hashKey;
  }

  public String toString()
  {
    String s = super.toString();
    s += "\t\thashkey1: " + hashKey + "\n";
    return s;
  }
}
