/*
 * A transaction that sets or clears the locked flag on one or more FileItems. At construction it
 * records the entry key of each SharedFolder among the items. addTrackers then adds a deep
 * LockStateTargetFilter for each of those keys that is not a link type, so the KEY_TYPES children
 * whose lock state differs from lockFlag become targets. It is untracked and demands no access
 * levels. An optional BaseMessage2 marker is the one field it encodes, and getSessionHandle
 * returns it.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SetLockedTransaction extends Transaction
{

  private BaseMessage2 sharedMarker;

  /**
   * Package-visible so LockStateTargetFilter can compare each child's state against it.
   */
  boolean lockFlag;

  /**
   * Entry keys of the SharedFolder items only; other FileItems get no child filter.
   */
  private java.util.ArrayList<ElementKey> syncIds;

  public SetLockedTransaction(boolean lockFlag, FileItem... items)
  {
    super(items);
    this.lockFlag = lockFlag;
    syncIds = new java.util.ArrayList<ElementKey>();
    for (FileItem item : items)
    {
      if (item instanceof SharedFolder)
      {
        syncIds.add(item.getEntry());
      }
    }
  }

  @Override
  protected void addTrackers(java.util.ArrayList<TargetFinder> collector)
  {
    super.addTrackers(collector);
    for (int i = 0; i < syncIds.size(); i++)
    {
      // link keys are skipped
      if (!syncIds.get(i).matchesAnyType(ElementTypes.LINK_TYPES))
        collector.add(new LockStateTargetFilter(this, syncIds.get(i),
            true, ElementTypes.KEY_TYPES));
    }
  }

  protected BaseMessage2 getSessionHandle()
  {
    return sharedMarker;
  }

  public boolean isTracked()
  {
    return false;
  }

  @Override
  protected void doExecute(OperationContext context) throws ServiceException
  {
    // Every argument is cast to FileItem and set to the same flag.
    for (Element2 existing : context.getArguments())
    {
      FileItem elementShared = (FileItem) existing;
      elementShared.setLockedFlag(lockFlag);
    }
  }

  protected Permission[] getAccessLevels(Element2[] existing)
  {
    return new Permission[0];
  }

  @Override
  public short getType()
  {
    return 0x9e;
  }

  public SetLockedTransaction()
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
        case -1420601579:
          this.sharedMarker = (BaseMessage2) AbstractRecord2
              .deserialize(recordBuffer);
          break;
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
    // Only readFieldCount assigns the marker in this class, so a freshly constructed instance
    // writes just the count byte and extras.
    if (this.sharedMarker != null)
    {
      fieldCount++;
      int offset = reserveLength(recordBuffer, -1420601579);
      sharedMarker.toBytes(recordBuffer);
      patchLength(recordBuffer, offset);
    }

    writeCountedExtras(recordBuffer, fieldCount, countPos, basePosition);

    return basePosition + 1;
  }
}
