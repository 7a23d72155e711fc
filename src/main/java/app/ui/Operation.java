/*
 * Base for stamped operations on a blob. Each one is encoded as a type byte, the start stamp, a
 * subclass body that begins with the header, and then the end stamp. Subclasses extend readBody
 * and writeBody by calling super first, so fields are appended in class-hierarchy order.
 * readOperation chooses the subclass from the leading type byte.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class Operation implements PartitionKeyHolder {
  private BlobId header;
  private AccessProvider startStamp;
  private AccessProvider endStamp;

  public Operation(BlobId fh, AccessProvider n) {
    header = fh;
    applyTimestamps(n);
  }

  public Operation(ByteBuffer src) {
    byte b = src.get();
    assert b == getType();
    startStamp = AccessProvider.fromBuffer(src);
    // The overridable readBody runs inside this constructor, before any subclass field
    // initializers. A subclass field set in readBody must therefore have no initializer, or the
    // initializer would overwrite the value read.
    readBody(src);
    endStamp = AccessProvider.fromBuffer(src);
  }

  protected void applyTimestamps(AccessProvider pr) {
    if (pr != null) {
      assert pr.getSigner() != null;
      // One copy serves as both the start and end stamp, so the two fields refer to the same
      // object.
      AccessProvider pd = pr.copy();
      startStamp = pd;
      endStamp = pd;
    }
  }

  protected void readBody(ByteBuffer src) {
    header = BlobId.fromBuffer(src);
  }

  public BlobId getHeader() {
    return header;
  }

  @Override
  public short getKey() {
    return header.getKey();
  }

  public ElementKey getOwnerKey() {
    // The owner comes from the end stamp and is null for an operation built without stamps.
    return endStamp == null ? null : endStamp.getSigner();
  }

  @Override
  public String toString() {
    return header.toString();
  }

  protected abstract byte getType();

  public final void toBytes(ByteBuffer buf) {
    buf.put(getType());
    startStamp.toBytes(buf);
    writeBody(buf);
    endStamp.toBytes(buf);
  }

  protected void writeBody(ByteBuffer buf) {
    header.toBytes(buf);
  }

  public static Operation readOperation(ByteBuffer src) {
    // peek at the type byte without consuming it
    byte tpe = src.get(src.position());
    switch (tpe) {
      case 1: {
        return new CreateOperation2(src);
      }
      case 2: {
        return new RegisterOperation(src);
      }
      case 3: {
        return new TypeChangeOperation(src);
      }
      case 4: {
        return new DeleteOperation(src);
      }
      // Any type code other than 1 to 4 throws a RuntimeException that names the code.
      default:
        throw new RuntimeException("type: " + tpe);
    }
  }

}
