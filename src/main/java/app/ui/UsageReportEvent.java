/*
 * Record of type 43 holding an int, an optional key range and an optional keyed-element array,
 * delivered by process to a RangeWriteListener's onRangeWrite, which ExtendedUsageReport
 * implements by keeping a new event. Decoding follows the toBytes order: int, flagged range, then
 * flagged array with packed length.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class UsageReportEvent extends AbstractRecord4 {

  private KeyRange keyRange;

  private int value;

  private KeyedElements[] usages;

  public UsageReportEvent(KeyRange keyRange, int value, KeyedElements[] usages) {
    this.keyRange = keyRange;
    this.value = value;
    this.usages = usages;
  }

  @Override
  public void process(Object listener) {
    ((RangeWriteListener) listener).onRangeWrite(keyRange, value, usages);
  }

  @Override
  public byte getType() {
    return 43;
  }

  public UsageReportEvent(ByteBuffer buf) {
    super(buf);
    assert buf != null;
    this.value = BufferCodec.readIntAlt(buf);
    byte flag = buf.get();
    if (flag == 0) {
      keyRange = null;
    } else {
      this.keyRange = (KeyRange) RecordFactory.deserialize(buf);
    }
    flag = buf.get();
    if (flag == 0) {
      usages = null;
    } else {
      // Rejects a negative count or one above the bytes still remaining before allocating; for
      // example 500 with 20 bytes left throws BufferUnderflowException. A flag of 1 with count 0
      // yields an empty array, distinct from the null a 0 flag gives.
      int co = BufferCodec.readPackedInt(buf);
      if (co < 0 || co > buf.remaining()) {
        throw new BufferUnderflowException();
      }
      usages = new KeyedElements[co];
      for (int i = 0; i < co; ++i) {
        KeyedElements usage = KeyedElements.fromBuffer(buf);
        usages[i] = usage;
      }
    }

  }

  @Override
  public void toBytes(ByteBuffer buf) {
    super.toBytes(buf);
    assert buf != null;
    BufferCodec.putInt(this.value, buf);
    if (keyRange == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      keyRange.toBytes(buf);
    }
    if (usages == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      BufferCodec.putPackedInt(usages.length, buf);
      for (KeyedElements quantum : usages) {
        quantum.toBytes(buf);
      }
    }
  }

  @Override
  public String toString() {
    String str = super.toString();
    str += "\t\tint1: " + value + "\n";
    str += "\t\tkeyrange0: " + keyRange + "\n";
    if (usages != null) {
      str += "\t\tUsageQuantum[" + usages.length + "]:" + "\n";
      for (KeyedElements usage : usages) {
        str += "\t\t\tvar2: " + usage + "\n";
      }
    }
    return str;
  }
}
