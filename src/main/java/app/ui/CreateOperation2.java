/*
 * A register operation that also carries a Blob tree and an upload token, written after the
 * register fields. Type code 1 lets readOperation send it here.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CreateOperation2 extends RegisterOperation {
  private Blob tree;
  private UploadToken mode;

  public CreateOperation2(BlobId fi, UploadToken m, Blob rn, DeleterList dl, byte tp, AccessProvider stamp) {
    this(fi.getHash(), rn, m, fi.getMetadata().getTarget(), dl, tp, stamp);
    assert stamp.getSigner().equals(fi.getMetadata().getObjectId());
  }

  public CreateOperation2(ContentKey fk, Blob rn, UploadToken m, ObjectId sid, DeleterList dl, byte tp,
                         AccessProvider stamp) {
    super(fk, sid, dl, tp, stamp);
    tree = rn;
    // A null token becomes UploadToken.EMPTY, so writeBody always has a token to serialize.
    mode = m == null ? UploadToken.EMPTY : m;
    assert rn != null;
  }

  @Override
  protected byte getType() {
    return 1;
  }

  public CreateOperation2(ByteBuffer src) {
    super(src);
  }

  @Override
  protected void readBody(ByteBuffer src) {
    super.readBody(src);
    // The order must match writeBody: first the inherited register fields, then the tree, then the
    // token.
    tree = Blob.fromBuffer(src);
    mode = UploadToken.fromBuffer(src);
  }

  @Override
  protected void writeBody(ByteBuffer buf) {
    super.writeBody(buf);
    tree.toBytes(buf);
    mode.toBytes(buf);
  }
}
