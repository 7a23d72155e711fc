/*
 * A transaction on a ScheduledRecord that, when executed, updates the record's schedule with a
 * tagged child info, a timestamp and an interval given at construction. None of those three values
 * is encoded as a field; reading and writing carry only the count byte and the fields preserved as
 * extras.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class SetModifiedTimeTransaction extends Transaction
{
  private Calendar timestamp;

  private TaggedItemInfo childInfo;

  private Interval targetInfo;

  public SetModifiedTimeTransaction(ScheduledRecord ownerElement,
      TaggedItemInfo childInfo, Calendar timeStamp, Interval target)
  {
    super(ownerElement);
    this.timestamp = timeStamp;
    this.childInfo = childInfo;
    this.targetInfo = target;
  }

  @Override
  protected void doExecute(OperationContext context) throws AbortException
  {
    Element2[] existing = context.getArguments();
    ScheduledRecord meta = (ScheduledRecord) existing[0];
    // The first argument must be a ScheduledRecord; setSchedule receives the three values as the
    // constructor stored them.
    meta.getSchedule().setSchedule(childInfo, timestamp, targetInfo);
  }

  @Override
  public short getType()
  {
    return 0xe3;
  }

  public SetModifiedTimeTransaction()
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
    // No fields of its own are written, so fieldCount stays 0 and writeCountedExtras fills the
    // reserved count byte from the extras alone.
    int countPos = reserveByte(recordBuffer);

    writeCountedExtras(recordBuffer, fieldCount, countPos, basePosition);

    return basePosition + 1;
  }
}
