/*
 * Menu action that shows access-rights details. It is enabled only when the selection's share link
 * reports being the sole share; performing it builds AccessRights for the selection and opens the
 * dialog.
 */
package app.ui;

public class ShareDetailsAction extends MenuSubmenuModel {

  @Override
  public MenuAction bindContext(BrowserContext vz, ViewContext vc) {
    return configure(vz, ActionIdentifiers.SHARE_DETAILS, vc);
  }

  @Override
  protected boolean checkEnabled() throws ContentException {
    try {
      ShareLink si = AccessRights.buildAccessList(getSelection());
      return si.isSoleShare();
    }
    catch (UserException e) {
      return false;
    }
  }

  @Override
  protected void performAction(FileSelection fo, int x) throws ContentException,
      UserException {
    AccessRights ar = AccessRights.create(AccessRights
      .buildAccessList(fo), getParentContext());
    getApplication().showAccessRights(getShell(), ar);
  }
}
