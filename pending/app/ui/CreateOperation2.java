package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 1. A registration that also carries the read tree and upload mode.
 */
public class CreateOperation2 extends RegisterOperation {
  private ReadRequest tree;
  private UploadToken mode;

  public CreateOperation2(StatusInfo fi, UploadToken m, ReadRequest rn, DeleterList dl, byte tp, Signature2 stamp) {
    this(fi.getCacheKey(), rn, m, fi.getKeyPair().getTarget(), dl, tp, stamp);
    assert stamp.getSigner().equals(fi.getKeyPair().getObjectId());
  }

  public CreateOperation2(CacheKey fk, ReadRequest rn, UploadToken m, ObjectId sid, DeleterList dl, byte tp,
                         Signature2 stamp) {
    super(fk, sid, dl, tp, stamp);
    tree = rn;
    // A null mode becomes EMPTY, so writeBody never has to handle null.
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

  /**
   * The order must match writeBody: register fields, then tree, then mode.
   */
  @Override
  protected void readBody(ByteBuffer src) {
    super.readBody(src);
    tree = ReadRequest.fromBytes(src);
    mode = UploadToken.fromBuffer(src);
  }

  @Override
  protected void writeBody(ByteBuffer buf) {
    super.writeBody(buf);
    tree.toBytes(buf);
    mode.toBytes(buf);
  }
}
