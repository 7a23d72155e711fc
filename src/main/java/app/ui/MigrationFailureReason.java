/*
 * Ordinals are written to buffers, so the order of the constants is part of the format.
 */
package app.ui;

public enum MigrationFailureReason {
  UNKNOWN, ALREADY_GOOD, HAS_NO_GROUPS, WRONG_USER,
  NO_POSSIBLE_COMPANY_ADMIN, MULTIPLE_POSSIBLE_COMPANY_ADMINS,
  CORRUPT_ADMIN_LIST;

}
