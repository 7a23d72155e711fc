package app.ui;

/**
 * Leaves the selected group.
 */
public class LeaveGroupAction extends GroupActionBase {

  @Override
  public MenuAction bindContext(BrowserContext context, ViewContext params) {
    return super.configure(context, ActionIdentifiers.USER_LEAVE_GROUP_HEADER_ACTION, params);
  }

  @Override
  protected boolean checkEnabled() {
    Group2 group = getGroup();
    return group != null && group.isMember();
  }

  @Override
  protected void performAction(FileSelection selection, int style) {
    getGroup().leave(null);
  }
}
