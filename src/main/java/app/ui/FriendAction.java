/*
 * A menu action that opens the access-rights view for the current file selection. It is enabled
 * only when AccessRights.create returns a result for the selection's access list, and that test
 * result is released at once through disposeIcons.
 */
package app.ui;

public class FriendAction extends MenuSubmenuModel
{
  @Override
  public MenuAction bindContext(BrowserContext context, ViewContext viewContext)
  {
    return configure(context, ActionIdentifiers.FRIEND, viewContext);
  }

  @Override
  protected boolean checkEnabled()
  {
    // Any UserException while checking availability leaves the action disabled.
    try {
      AccessRights rights = AccessRights.create(AccessRights.buildAccessList(getSelection()), getParentContext());
      if (rights != null)
        rights.disposeIcons();
      return rights != null;
    }
    catch (UserException e) {
    }
    return false;
  }

  @Override
  public ImageSource getChildren()
  {
    return new ResourceIcon("actions/friend.png");
  }

  @Override
  protected void performAction(FileSelection selection, int flag)
    throws ContentException, UserException
  {
    // Builds a fresh AccessRights for the chosen selection, makes it read-only and passes it to
    // the application to show in the shell.
    AccessRights rights = AccessRights.create(AccessRights.buildAccessList(selection), getParentContext());
    UserSelectionFacade facade = new UserSelectionFacade(rights, getParentContext());
    rights.setEditable(false);
    getApplication().showAccessRights(getShell(), rights);
  }
}
