/*
 * A skippable transaction on a Room that removes the element of a given KeyPair from the room's
 * access list. The constructor's assert checks that the element matches one of THREE_TYPES_A.
 * getExtraKeys returns that element key as a one-item array. The record encoding carries no fields
 * of its own.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RemoveSyncInfoTransaction extends Transaction
{

  private KeyPair syncInfo;

  public RemoveSyncInfoTransaction(Room collabShared, KeyPair syncInfo)
  {
    super(collabShared);
    // The assert runs only with assertions enabled; without them a key of any type is accepted.
    assert(syncInfo.getElement().matchesAnyType(ElementTypes.THREE_TYPES_A)): "Atempting to remove non sync info elemetn" + syncInfo;
    this.syncInfo = syncInfo;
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
    Room node = (Room) elements[0];
    // removeEntryValue is given the element key, not the KeyPair itself.
    node.getAccessList().removeEntryValue(syncInfo.getElement());
  }

  @Override
  public ElementKey[] getExtraKeys()
  {
    return new ElementKey[] {syncInfo.getElement()};
  }
  
  @Override
  public short getType()
  {
    return 0xe5;
  }

  public RemoveSyncInfoTransaction()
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
    // With no fields of its own, the count written is that of the preserved extras alone.
    byte fieldCount = 0;
    int countPos = reserveByte(recordBuffer);

    writeCountedExtras(recordBuffer, fieldCount, countPos, basePosition);

    return basePosition + 1;
  }
}
