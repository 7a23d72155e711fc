/*
 * Base of the account and link records. It adds an owner key and a parent element key to the
 * AbstractRecord2 fields, using the layout the subclasses repeat: a count byte, then tagged fields
 * each with a length. Each read or write calls the superclass first and returns its result plus
 * one.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class RecordBase extends AbstractRecord2 {


  /**
   * The reference element becomes parentKey and must be directory-like, while the owner goes to
   * ownerKey.
   */
  public RecordBase(ElementKey owner, ElementKey refElement) {
    assert refElement.isDirectoryLike();
    this.ownerKey = owner;
    this.parentKey = refElement;
  }

  public RecordBase() {
  }


  @Override
  public int readFieldCount(ByteBuffer in) {
    int i = super.readFieldCount(in);
    byte extCount;
    for (extCount = in.get(); extCount-- > 0;) {
      int keyLen = BufferCodec.readUnsignedShort(in);
      int key = in.getInt();
      int fieldEnd = in.position();
      switch (key) {
        case 106079: {
          parentKey = ElementKey.readKey(in);
          break;
        }
        case 1028554796: {
          ownerKey = ElementKey.readKey(in);
          break;
        }
        default: {
          addExtra(in, keyLen, key, i);
          break;
        }
      }
      readExtra(in, fieldEnd, keyLen, key);
    }

    return i + 1;
  }

  @Override
  public int writeFieldCount(ByteBuffer out) {
    int i = super.writeFieldCount(out);
    byte fieldCountDelta = 0;
    int fieldCountPos = reserveByte(out);
    // The write order differs from the read switch, which does not matter because fields are found
    // by key. Null keys are skipped and not counted.
    if (ownerKey != null) {
      fieldCountDelta++;
      int lenPos = reserveLength(out, 1028554796);
      ownerKey.toBytes(out);
      patchLength(out, lenPos);
    }
    if (parentKey != null) {
      fieldCountDelta++;
      int lenPos = reserveLength(out, 106079);
      parentKey.toBytes(out);
      patchLength(out, lenPos);
    }
    writeCountedExtras(out, fieldCountDelta, fieldCountPos, i);
    return i + 1;
  }

  private ElementKey parentKey;
  private ElementKey ownerKey;
}
