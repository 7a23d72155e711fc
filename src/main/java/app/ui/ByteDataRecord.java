/*
 * Content record keyed by a HashKey that carries an optional byte array and takes a fixed
 * partition from that key. createLegacyMessage builds an EmptyDataRecord from a buffer, and
 * processing such a record calls onClose here, which stores a fresh EmptyDataRecord in byteRecord.
 * toBytes writes the base part, then the array, then the key, each behind a presence byte.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ByteDataRecord extends ContentRecord implements CloseListener2
{
  private HashKey hashKey;
  private byte[] bytes;
  private EmptyDataRecord byteRecord;

  public ByteDataRecord(HashKey hashKey, byte[] bytes)
  {
    this.hashKey = hashKey;
    this.bytes = bytes;
  }

  public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer)
  {
    return new EmptyDataRecord(buffer);
  }

  public SerializableException readDestination(ByteBuffer buffer)
  {
    return super.readDestination(buffer);
  }

  public byte getType()
  {
    return 22;
  }

  public final boolean hasFixedPartition()
  {
    return true;
  }

  public void onClose()
  {
    byteRecord = new EmptyDataRecord();
  }

  public PartitioningKey getPartitioningKey()
  {
    return new PartitioningKey(hashKey);
  }

  public void toBytes(ByteBuffer buffer)
  {
    super.toBytes(buffer);
    assert buffer != null;
    // A zero byte marks a null array; otherwise a one is followed by the packed length and the
    // contents.
    if (bytes == null)
      buffer.put((byte) 0);
    else
    {
      buffer.put((byte) 1);
      BufferCodec.putPackedInt(bytes.length, buffer);
      buffer.put(bytes);
    }
    if (hashKey == null)
      buffer.put((byte) 0);
    else
    {
      buffer.put((byte) 1);
      hashKey.toBytes(buffer);
    }
  }

  public String toString()
  {
    String s = super.toString();
    s += "\t\tbyte2: " + bytes + "\n";
    s += "\t\thashkey1: " + hashKey + "\n";
    return s;
  }
}
