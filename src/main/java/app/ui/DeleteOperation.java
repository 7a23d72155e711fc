/*
 * A delete operation with type code 4. Its body is only the header that every operation writes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DeleteOperation extends Operation {
  public DeleteOperation(BlobId fi, AccessProvider stamp) {
    super(fi, stamp);
    assert stamp != null;
  }

  /**
   * This form leaves both stamps unset. applyTimestamps must supply them before toBytes, because
   * toBytes writes both stamps.
   */
  public DeleteOperation(BlobId lk) {
    super(lk, null);
  }

  public DeleteOperation(ByteBuffer src) {
    super(src);
  }

  @Override
  public void applyTimestamps(AccessProvider c) {
    super.applyTimestamps(c);
  }

  @Override
  public String toString() {
    return "Delete " + super.toString();
  }

  @Override
  protected byte getType() {
    return 4;
  }

  @Override
  protected void readBody(ByteBuffer src) {
    super.readBody(src);
  }

  @Override
  protected void writeBody(ByteBuffer buf) {
    super.writeBody(buf);
  }
}
