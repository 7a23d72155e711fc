/*
 * Link action that opens a version row's file through the row's own action, logging a
 * UserException instead of passing it on.
 */
package app.ui;

class VersionOpenAction implements Action {
  final VersionRow row;

  VersionOpenAction(VersionRow versionRow) {
    row = versionRow;
  }

  @Override
  public void execute() {
    try {
      row.runAction(null, 0);
    } catch (UserException m) {
      VersionRow.log.error("Unable to open version", m); //$NON-NLS-1$
    }
  }
}
