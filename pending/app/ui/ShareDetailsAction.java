package app.ui;

public class ShareDetailsAction extends MenuSubmenuModel {

  @Override
  public MenuAction bindContext(BrowserContext vz, ViewContext vc) {
    return configure(vz, ActionIdentifiers.SHARE_DETAILS, vc);
  }

  @Override
  protected boolean checkEnabled() throws ContentException {
    try {
      ShareLink si = ProgressDialog.shareLinkOf(getSelection());
      return si.isSoleShare();
    }
    catch (UserException e) {
      return false;
    }
  }

  @Override
  protected void performAction(FileSelection fo, int x) throws ContentException,
      UserException {
    // Resolves the link through AccessRights, while checkEnabled uses ProgressDialog.
    AccessRights ar = AccessRights.accessFor(AccessRights
      .buildAccessList(fo), getParentContext());
    getApplication().openDialog(getShell2(), (DialogModel) ar);
  }
}
