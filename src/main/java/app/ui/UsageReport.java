/*
 * Record of type 41 carrying an int, an optional key range and an optional array of keyed
 * elements; process hands all three to a RangeReadListener's onRangeRead. The buffer constructor
 * reads fields in the order toBytes writes them: the int, then the flagged range, then the
 * flagged, length-prefixed array.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class UsageReport extends AbstractRecord4 {

  private KeyRange keyRange;

  private int value;

  private KeyedElements[] usages;

  public UsageReport(KeyRange keyRange, int value, KeyedElements[] usages) {
    this.keyRange = keyRange;
    this.value = value;
    this.usages = usages;
  }

  @Override
  public void process(Object listener) {
    ((RangeReadListener) listener).onRangeRead(keyRange, value, usages);
  }

  @Override
  public byte getType() {
    return 41;
  }

  public UsageReport(ByteBuffer buf) {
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
      // A count that is negative or larger than the remaining bytes throws
      // BufferUnderflowException before the array is allocated; a count of 1000 with 10 bytes left
      // fails here, while a count of 0 gives an empty array rather than null.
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
