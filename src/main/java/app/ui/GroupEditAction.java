/*
 * A menu action, bound under the GROUP_EDIT identifier, that opens the group administration view
 * for a selected Group2. It is enabled only when the selection's single item or base is a Group2
 * whose group info reports it readable now.
 */
package app.ui;

public class GroupEditAction extends MenuSubmenuModel
{

  @Override
  public MenuAction bindContext(BrowserContext browserState,
      ViewContext pContext)
  {
    return super.configure(browserState, ActionIdentifiers.GROUP_EDIT,
        pContext);
  }

  @Override
  protected void performAction(FileSelection selection, final int selectedIndex)
      throws ContentException
  {
    if (selection.getSingleItemOrBase() instanceof Group2)
    {
      Group2 group = (Group2) selection.getSingleItemOrBase();
      AdminGroupRequest request = new AdminGroupRequest(getWorkbench(), group);
      FacadeApplication.getRootApp().showAdminGroup(getShell(), request);
    }
  }

  @Override
  protected boolean checkEnabled()
  {
    // Any other selection, including an empty one, disables the action before the cast below could
    // fail.
    if (!(getSelection().getSingleItemOrBase() instanceof Group2))
      return false;

    return ((Group2) getSelection().getSingleItemOrBase())
        .getGroupInfo().isReadableNow();
  }

}
