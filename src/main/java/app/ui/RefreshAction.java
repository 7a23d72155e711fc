/*
 * Refreshes the workbench's group manager and ignores the selection; the action is enabled when
 * the group manager canEdit.
 */
package app.ui;

public class RefreshAction extends MenuSubmenuModel {

  @Override
  public MenuAction bindContext(BrowserContext context, ViewContext params) {
    return super.configure(context, ActionIdentifiers.REFRESH, params);
  }

  @Override
  protected void performAction(FileSelection selection, int extend) {
    getWorkbench().getGroupManager().refresh();
  }

  @Override
  public boolean checkEnabled() {
    return getWorkbench().getGroupManager().canEdit();
  }
}
