/*
 * A type-change operation with type code 2 and an optional deleter list. Its header is built from
 * the content key, the stamp's signer and the target, and it reports itself as exclusive.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RegisterOperation extends TypeChangeOperation {
  private DeleterList deleters;

  public RegisterOperation(BlobId fi, DeleterList dl, byte tp, AccessProvider e) {
    this(fi.getHash(), fi.getMetadata().getTarget(), dl, tp, e);
    assert e.getSigner().equals(fi.getMetadata().getObjectId());
  }

  public RegisterOperation(ContentKey fk, ObjectId s, DeleterList dl, byte tp, AccessProvider e) {
    // The stamp's signer becomes the header's owner, so the stamp must have a signer.
    super(new BlobId(fk, e.getSigner(), s), tp, e);
    assert e.getSigner() != null : e;
    deleters = dl;
  }

  public RegisterOperation(ByteBuffer src) {
    super(src);
  }

  @Override
  public boolean isExclusive() {
    return true;
  }

  @Override
  public String toString() {
    return "Register " + super.toString();
  }

  @Override
  protected byte getType() {
    return 2;
  }

  @Override
  protected void readBody(ByteBuffer src) {
    super.readBody(src);
    // A presence byte of 1 comes before the list. Any other value leaves deleters null, which
    // matches the 0 that writeBody writes for a missing list.
    if (src.get() == 1) {
      deleters = DeleterList.fromBytes(src);
    }
  }

  @Override
  protected void writeBody(ByteBuffer buf) {
    super.writeBody(buf);
    if (deleters == null) {
      buf.put((byte)0);
    } else {
      buf.put((byte)1);
      deleters.toBytes(buf);
    }
  }
}
