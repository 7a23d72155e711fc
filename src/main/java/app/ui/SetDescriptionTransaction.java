/*
 * A transaction on a FileItem that, when executed, sets the description string given at
 * construction on the item's metadata. It encodes no fields of its own, so the description is not
 * part of the written record, and reading passes every field through as extras.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SetDescriptionTransaction extends Transaction
{

  private String description;

  public SetDescriptionTransaction(FileItem shared, String description)
  {
    super(shared);
    // Stored as given; a null is not checked here and reaches setDescriptionOnMeta unchanged.
    this.description = description;
  }

  @Override
  public String getName()
  {
    return Messages.getString("Transaction.108");
  }

  @Override
  protected void doExecute(OperationContext context)
  {
    Element2[] elements = context.getArguments();
    // Only the first argument is used, and it must be a FileItem.
    FileItem elementShared = (FileItem) elements[0];
    elementShared.setDescriptionOnMeta(description);
  }

  @Override
  public short getType()
  {
    return 0x6c;
  }

  public SetDescriptionTransaction()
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
    byte fieldCount = 0;
    int countPos = reserveByte(recordBuffer);

    writeCountedExtras(recordBuffer, fieldCount, countPos, basePosition);

    return basePosition + 1;
  }
}
