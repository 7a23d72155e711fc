/*
 * A skippable transaction on a ScheduledRecord that appends a timestamp together with a
 * StatusUpdate, using the session of the current client application. It also builds a
 * BindingMessage from the record's entry, a machine id, a name and the status update, and returns
 * that message as its hints. Only the message is encoded as a field; the timestamp and status are
 * not part of the record.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class SetDateTransaction extends Transaction
{

  private Calendar timestamp;

  private StatusUpdate folder;

  private BindingMessage subTransaction;

  public SetDateTransaction(ScheduledRecord correspondent,
      Calendar timestamp, StatusUpdate folder, MachineId id, String name)
  {
    super(correspondent);
    this.timestamp = timestamp;
    this.folder = folder.copy();
    // The binding message is built from the caller's folder argument, not from the value returned
    // by copy().
    subTransaction = new BindingMessage(correspondent.getEntry(), id, name,
        folder);
  }

  @Override
  protected boolean isSkippable()
  {
    return true;
  }

  @Override
  public String getName()
  {
    return Messages.getString("Transaction.228");
  }

  @Override
  protected void doExecute(OperationContext context)
  {
    // The session is taken from the current client context at execute time, not at construction.
    Element2[] args = context.getArguments();
    ((ScheduledRecord) args[0]).appendTimestamp(ClientApplication
        .currentContext().getApp().getSession(), timestamp, folder);
  }

  @Override
  protected BindingMessage getHints()
  {
    return subTransaction;
  }

  @Override
  public short getType()
  {
    return 0xe4;
  }

  public SetDateTransaction()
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
        // The payload is decoded as a generic record and cast, so a record of another type throws
        // ClassCastException.
        case -1420601579:
          this.subTransaction = (BindingMessage) AbstractRecord2.deserialize(recordBuffer);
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
    // Written only when present; a read without this field leaves getHints returning null.
    if (this.subTransaction != null)
    {
      fieldCount++;
      int offset = reserveLength(recordBuffer, -1420601579);
      subTransaction.toBytes(recordBuffer);
      patchLength(recordBuffer, offset);
    }

    writeCountedExtras(recordBuffer, fieldCount, countPos, basePosition);

    return basePosition + 1;
  }

}
