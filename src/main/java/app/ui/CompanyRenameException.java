/*
 * Exception that carries a company id through a ByteBuffer and always reports the fixed message
 * that a company cannot be renamed.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CompanyRenameException extends SerializableException {
  private DefaultName companyId;

  /**
   * Defaults to DefaultName.UNSPECIFIED so writeCustomData always has an id to write.
   */
  public CompanyRenameException() {
    this(DefaultName.UNSPECIFIED);
  }

  public CompanyRenameException(DefaultName companyId) {
    this.companyId = companyId;
  }

  public CompanyRenameException(ByteBuffer buffer) {
    super(buffer);
  }

  @Override
  protected void skipCustomData(ByteBuffer buffer, int flags) {
    companyId = DefaultName.fromBuffer(buffer);
  }

  @Override
  protected void writeCustomData(ByteBuffer buffer) {
    companyId.toBytes(buffer);
  }

  @Override
  public short getType() {
    return 1847;
  }

  /**
   * The stored companyId is not part of the message text.
   */
  @Override
  public String getMessage() {
    return "company cannot be renamed";
  }
}
