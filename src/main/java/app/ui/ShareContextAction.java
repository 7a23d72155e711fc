/*
 * Menu action that opens the access-rights dialog for the selection or, when contextual, for the
 * folder currently shown in the browser. withContext configures the action and sets the mode.
 * resolveShareTarget then picks the target for both checkEnabled and performAction.
 */
package app.ui;

/**
 * Opens the access rights of the selected share target or the context folder.
 */
public class ShareContextAction extends MenuSubmenuModel {
  private boolean contextual;

  public MenuAction withContext(BrowserContext vz, ViewContext vx,
    boolean contextual) {
    super.configure(vz, ActionIdentifiers.SHARE_CONTEXT,
      vx);
    // Set after configure, so the mode holds for all later calls.
    this.contextual = contextual;
    return this;
  }

  @Override
  protected void performAction(FileSelection fo, int x) throws ContentException,
      UserException {
    ShellView view = (ShellView) getParentContext().getView();
    ShareLink fi = resolveShareTarget(fo);
    FacadeApplication.getRootApp()
      .showAccessRights(view.getControl().getShell(),
        AccessRights.create(fi, getParentContext()));
  }

  @Override
  protected boolean checkEnabled() {
    // Enabled when a target resolves and its item can be read without a ContentException.
    try {
      ShareLink fi = resolveShareTarget(getSelection());
      
      try {
        assert fi.getItem() != null : "sharing target without folder";
        boolean priv = !fi.getItem().isAccessible();

        return true;
      }
      catch (ContentException e) {
        return false;
      }
    }
    catch (UserException e) {
      return false;
    }
  }

  private FolderItem2 getContextItem() {
    AbstractFileItem remoteItem = getParentContext().getBrowserState()
      .getCurrentNode();
    
    // No current node means there is no context folder, which resolveShareTarget reports as a
    // UserException.
    if(remoteItem == null) {
      return null;
    }
    
    return remoteItem.getLegacyItem();
  }
  
  private ShareLink resolveShareTarget(FileSelection fo) throws UserException {
    if (contextual) {
      FolderItem2 folder = getContextItem();
      if (folder == null)
        throw new UserException("no context item found");
      return new ShareLink(folder);
    }
    else
      return AccessRights.buildAccessList(fo);
  }
}
