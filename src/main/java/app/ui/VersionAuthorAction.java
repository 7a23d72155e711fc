/*
 * Link action that opens the folder of a version row's author, and does nothing while no author is
 * known.
 */
package app.ui;

class VersionAuthorAction implements Action {
  final VersionRow row;

  VersionAuthorAction(VersionRow version) {
    row = version;
  }

  @Override
  public void execute() {
    if (row.author != null) {
      row.facade.getContext().openFolder(row.author);
    }
  }
}
