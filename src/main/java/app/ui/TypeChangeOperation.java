/*
 * An operation with type code 3 that records a new type byte, written after the header. It reports
 * itself as non-exclusive.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TypeChangeOperation extends Operation {
  private byte newType;

  public TypeChangeOperation(BlobId fi, byte tp, AccessProvider rf) {
    super(fi, rf);
    // newType is set after super runs, because the Operation constructor does not call readBody on
    // this path.
    newType = tp;
  }

  public TypeChangeOperation(ByteBuffer src) {
    super(src);
  }

  public boolean isExclusive() {
    return false;
  }

  @Override
  protected byte getType() {
    return 3;
  }

  @Override
  public String toString() {
    return "New type " + newType + " for " + super.toString();
  }

  @Override
  protected void readBody(ByteBuffer src) {
    super.readBody(src);
    // Read right after the header, matching the order in which writeBody appends it.
    newType = src.get();
  }

  @Override
  protected void writeBody(ByteBuffer buf) {
    super.writeBody(buf);
    buf.put(newType);
  }
}
