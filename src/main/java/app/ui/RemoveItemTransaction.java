/*
 * A skippable transaction that removes one shared key from the SharedFolder it receives as its
 * first argument. It adds no fields of its own to the record encoding: reading passes every field
 * through to the extras, and writing stores only the count byte and those extras.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RemoveItemTransaction extends Transaction
{

  private KeyPair item;

  public RemoveItemTransaction(SharedFolder owner, KeyPair item)
  {
    super(owner);
    this.item = item;
  }

  @Override
  protected boolean isSkippable()
  {
    return true;
   }
  
  @Override
  protected void doExecute(OperationContext context)
  {
    Element2[] elements = context.getArguments();
    // The first argument is cast to SharedFolder, so any other element type throws
    // ClassCastException.
    SharedFolder node = (SharedFolder) elements[0];
    node.removeSharedKey(item);
  }

  @Override
  public short getType()
  {
    return 234;
  }

  public RemoveItemTransaction()
  {
  }

  @Override
  public int readFieldCount(ByteBuffer recordBuffer)
  {
    int basePosition = super.readFieldCount(recordBuffer);
    byte fieldCount = recordBuffer.get();
    for (int i = 0; i < fieldCount; i++)
    {
      int length = BufferCodec.readUnsignedShort(recordBuffer);
      int id = recordBuffer.getInt();
      int startPos = recordBuffer.position();
      switch (id)
      {

        default:
          addExtra(recordBuffer, length, id, basePosition);
          break;
      }
      readExtra(recordBuffer, startPos, length, id);
    }

    int skip = 1;
    return basePosition + skip;
  }

  @Override
  public int writeFieldCount(ByteBuffer recordBuffer)
  {
    int basePosition = super.writeFieldCount(recordBuffer);
    // fieldCount stays 0 because this class writes no fields of its own; writeCountedExtras fills
    // the reserved count byte.
    byte fieldCount = 0;
    int countPos = reserveByte(recordBuffer);

    writeCountedExtras(recordBuffer, fieldCount, countPos, basePosition);

    return basePosition + 1;
  }
}
