/*
 * Content record keyed by a HashKey that carries an optional LazyPayload and takes a fixed
 * partition from the key. Its reply is a LazyLoadDataRecord; processing that reply calls onOpen,
 * which stores a new empty one in lazyRecord. toBytes writes the key and then the payload, each
 * behind a presence byte.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LazyLoadRecord extends ContentRecord implements OpenListener
{
  private HashKey hashKey;
  private LazyPayload lazyLoadingData;
  private LazyLoadDataRecord lazyRecord;

  public LazyLoadRecord(HashKey hashKey, LazyPayload lazyLoadingData)
  {
    this.hashKey = hashKey;
    this.lazyLoadingData = lazyLoadingData;
  }

  public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer)
  {
    return new LazyLoadDataRecord(buffer);
  }

  public SerializableException readDestination(ByteBuffer buffer)
  {
    return super.readDestination(buffer);
  }

  public byte getType()
  {
    return 24;
  }

  public final boolean hasFixedPartition()
  {
    return true;
  }

  public void onOpen()
  {
    lazyRecord = new LazyLoadDataRecord();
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
    if (lazyLoadingData == null)
      buffer.put((byte) 0);
    else
    {
      buffer.put((byte) 1);
      lazyLoadingData.toBytes(buffer);
    }
  }

  /**
   * Reads what toBytes wrote, the type byte first; the payload is read as its 4-byte length and
   * bytes.
   */
  public static LazyLoadRecord read(ByteBuffer buffer)
  {
    buffer.get();
    HashKey hashKey = MetaReply.readOptional(buffer, HashKey::read);
    // The length is read in the buffer's current byte order. A negative length throws
    // NegativeArraySizeException, and a length past the end of the buffer makes get throw
    // BufferUnderflowException.
    byte[] data = MetaReply.readOptional(buffer, b -> {
      byte[] bytes = new byte[b.getInt()];
      b.get(bytes);
      return bytes;
    });
    // A missing payload stays null. Otherwise the bytes are wrapped in an anonymous LazyPayload
    // whose createData returns the array read here.
    return new LazyLoadRecord(hashKey, data == null ? null : new LazyPayload()
    {
      @Override
      protected byte[] createData()
      {
        return data;
      }
    });
  }

  public HashKey getHashKey()
  {
    return hashKey;
  }

  public LazyPayload getPayload()
  {
    return lazyLoadingData;
  }

  public String toString()
  {
    String s = super.toString();
    s += "\t\thashkey1: " + hashKey + "\n";
    s += "\t\tlazyloadingdata2: " + lazyLoadingData + "\n";
    return s;
  }
}
