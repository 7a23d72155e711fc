/*
 * Record carrying an optional array of UploadItem2 and passing it to ItemsListener.onItems when
 * processed. The array is encoded as a presence byte, a packed count and then each item's own
 * bytes; reading builds each item through AbstractRecord2.deserialize and casts it.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class UploadReminderRecord extends AbstractRecord4
{
  private UploadItem2[] reminders;

  public UploadReminderRecord(UploadItem2[] reminders)
  {
    this.reminders = reminders;
  }

  @Override
  public void process(Object o)
  {
    ItemsListener l = (ItemsListener) o;
    l.onItems(reminders);
  }

  public byte getType()
  {
    return 45;
  }

  public UploadReminderRecord(ByteBuffer buffer)
  {
    super(buffer);
    assert buffer != null;
    if (buffer.get() == 0)
      reminders = null;
    else
    {
      int len = BufferCodec.readPackedInt(buffer);
      // A negative count, or one above the number of bytes remaining, throws before the array is
      // made; with 3 bytes left, a count of 4 is refused.
      if (len < 0 || len > buffer.remaining())
        throw new BufferUnderflowException();
      reminders = new UploadItem2[len];
      for (int i = 0; i < len; ++i)
      {
        UploadItem2 elem = (UploadItem2) AbstractRecord2.deserialize(buffer);
        reminders[i] = elem;
      }
    }
  }

  public void toBytes(ByteBuffer buffer)
  {
    super.toBytes(buffer);
    assert buffer != null;
    if (reminders == null)
      buffer.put((byte) 0);
    else
    {
      buffer.put((byte) 1);
      BufferCodec.putPackedInt(reminders.length, buffer);
      for (UploadItem2 item : reminders)
        item.toBytes(buffer);
    }
  }

  public String toString()
  {
    String s = super.toString();
    // A null array adds no lines, so the text is then the same as the base record's.
    if (reminders != null)
    {
      s += "\t\tUploadReminder[" + reminders.length + "]:\n";
      for (UploadItem2 it : reminders)
        s += "\t\t\tvar2: " + it + "\n";
    }
    return s;
  }
}
