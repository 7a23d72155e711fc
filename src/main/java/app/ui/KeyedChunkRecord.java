/*
 * Content record that pairs a OneChunkContent descriptor with a KeyPair and takes a fixed
 * partition from the descriptor. Its reply is a BooleanRecord2, whose processing calls onBoolean,
 * and the flag is stored as a new record. toBytes writes the key pair before the descriptor, each
 * behind a presence byte, which is the reverse of the constructor's argument order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyedChunkRecord extends ContentRecord implements BooleanListener3
{
  private OneChunkContent descriptor;
  private KeyPair keyKey;
  private BooleanRecord2 flagRecord;

  public KeyedChunkRecord(OneChunkContent descriptor, KeyPair keyKey)
  {
    this.descriptor = descriptor;
    this.keyKey = keyKey;
  }

  public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer)
  {
    return new BooleanRecord2(buffer);
  }

  public SerializableException readDestination(ByteBuffer buffer)
  {
    return super.readDestination(buffer);
  }

  public byte getType()
  {
    return 26;
  }

  public final boolean hasFixedPartition()
  {
    return true;
  }

  public void onBoolean(boolean bool)
  {
    flagRecord = new BooleanRecord2(bool);
  }

  public PartitioningKey getPartitioningKey()
  {
    return new PartitioningKey(descriptor);
  }

  public void toBytes(ByteBuffer buffer)
  {
    super.toBytes(buffer);
    assert buffer != null;
    if (keyKey == null)
      buffer.put((byte) 0);
    else
    {
      buffer.put((byte) 1);
      keyKey.toBytes(buffer);
    }
    if (descriptor == null)
      buffer.put((byte) 0);
    else
    {
      buffer.put((byte) 1);
      descriptor.toBytes(buffer);
    }
  }

  /** Reads what toBytes wrote, the type byte first: the key pair, then the descriptor. */
  public static KeyedChunkRecord read(ByteBuffer buffer)
  {
    buffer.get();
    // The key pair is read into a local first so that the stream order holds while the constructor
    // takes the descriptor as its first argument. Java evaluates arguments left to right, so
    // putting both reads inside the call would read the descriptor first.
    KeyPair keyKey = MetaReply.readOptional(buffer, KeyPair::read);
    return new KeyedChunkRecord(MetaReply.readOptional(buffer, OneChunkContent::new), keyKey);
  }

  public OneChunkContent getDescriptor()
  {
    return descriptor;
  }

  public String toString()
  {
    String s = super.toString();
    s += "\t\tkeykey2: " + keyKey + "\n";
    s += "\t\tonechunkcontentdescriptor1: " + descriptor + "\n";
    return s;
  }
}
