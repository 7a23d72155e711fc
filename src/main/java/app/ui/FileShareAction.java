/*
 * Menu item that shares the current selection; its enabled state, label and action all come from
 * AccessRights.buildAccessList applied to the selection.
 */
package app.ui;

/**
 * Share menu item.
 */
public class FileShareAction extends MenuSubmenuModel {

  @Override
  public MenuAction bindContext(BrowserContext vz, ViewContext vc) {
    return configure(vz, ActionIdentifiers.FILE_SHARE, vc);
  }

  @Override
  protected boolean checkEnabled() {
    // Enabled exactly when building the share link throws no UserException.
    try {
      AccessRights.buildAccessList(getSelection());
      return true;
    }
    catch (UserException e) {
      return false;
    }
  }

  @Override
  public String getName() {
    try {
      ShareLink link = AccessRights.buildAccessList(getSelection());

      // A non-public item gets the secret-link label; public items and failed lookups fall through
      // to the share identifier.
      if (!link.getItem().isPublic())
        return Messages.getString("FileShareAction.BySecretLink");
    }
    catch (ContentException e) {
      //ok
    }
    catch (UserException e) {
      //ok
    }

    return ActionIdentifiers.FILE_SHARE;
  }

  @Override
  protected void performAction(FileSelection fo, int x) throws UserException {
    ShareLink fi = AccessRights.buildAccessList(fo);
    getApplication().showShareLink(
      getShell(), fi, getParentContext());
  }

  @Override
  public ImageSource getChildren() {
    return new ResourceIcon("actions/world_link.png");
  }
}
