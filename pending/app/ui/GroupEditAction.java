package app.ui;

/**
 * Opens the group admin dialog when a single member group is selected.
 */
public class GroupEditAction extends ToggleAction
{

  @Override
  public MenuAction bindContext(BrowserContext browserState,
      ViewContext pContext)
  {
    return super.configure(browserState, ActionIdentifiers.GROUP_EDIT,
        pContext);
  }

  @Override
  protected void performAction(ActionTarget selection, final int selectedIndex)
      throws ItemAccessException
  {
    if (selection.getSingleItemOrBase() instanceof MemberGroup)
    {
      MemberGroup group = (MemberGroup) selection.getSingleItemOrBase();
      AdminGroupRequest request = new AdminGroupRequest(getWorkbench(), group);
      FacadeApplication.getRootApp().openDialog(getParentShell(), request);
    }
  }

  @Override
  protected boolean checkEnabled()
  {
    // Enabled only for a single group whose group info can be read right now.
    if (!(getSelection().getSingleItemOrBase() instanceof MemberGroup))
      return false;

    return ((MemberGroup) getSelection().getSingleItemOrBase())
        .getGroupInfo().isReadableNow();
  }

}
