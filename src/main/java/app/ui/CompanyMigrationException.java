/*
 * Exception naming a company and a MigrationFailureReason; it writes both to a ByteBuffer and
 * reads them back in the same order, and describeReason turns the reason into English text.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CompanyMigrationException extends SerializableException {
  private DefaultName companyId;
  private MigrationFailureReason reason;

  public CompanyMigrationException(DefaultName companyId, MigrationFailureReason reason) {
    this.reason = reason;
    this.companyId = companyId;
  }

  public CompanyMigrationException() {

  }

  /**
   * UNKNOWN, and any constant without its own case, falls through to the default text.
   */
  public String describeReason() {
    switch (reason) {
      case ALREADY_GOOD:
        return "the company already has a company element";
      case HAS_NO_GROUPS:
        return "the company does not have groups";
      case WRONG_USER:
        return "the executing user is not admin in all groups";
      case NO_POSSIBLE_COMPANY_ADMIN:
        return "there is no user that is admin in all groups (or none has been found yet)";
      case MULTIPLE_POSSIBLE_COMPANY_ADMINS:
        return "there are multiple users that are admin in all groups";
      case CORRUPT_ADMIN_LIST:
        return "migratable according to a corrupt admin list on Identity Server";
      default:
        return "unknown reason";
    }
  }

  @Override
  protected void skipCustomData(ByteBuffer buffer, int flags) {
    companyId = DefaultName.fromBuffer(buffer);
    // The reason travels as its enum ordinal, and values at or beyond the number of constants
    // become UNKNOWN: with seven constants, 3 gives WRONG_USER and 9 gives UNKNOWN.
    int strValue = buffer.getInt();
    if (strValue < MigrationFailureReason.values().length)
      reason = MigrationFailureReason.values()[strValue];
    else
      reason = MigrationFailureReason.UNKNOWN;
  }

  /**
   * The field order here, id first and then the ordinal, must match skipCustomData.
   */
  @Override
  protected void writeCustomData(ByteBuffer buffer) {
    companyId.toBytes(buffer);
    buffer.putInt(reason.ordinal());
  }

  @Override
  public short getType() {
    return 1846;
  }


}
