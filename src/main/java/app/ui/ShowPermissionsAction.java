/*
 * Opens a permissions report for the selected items, built from the repository's dialog settings,
 * the items and whether any of them is not public.
 */
package app.ui;

public class ShowPermissionsAction extends MenuAction {

  @Override
  public MenuAction bindContext(BrowserContext context, ViewContext params) {
    return super.init(context, ActionIdentifiers.SHOW_PERMISSIONS, params);
  }

  @Override
  protected void performAction(FileSelection selection, int extend) throws ContentException, UserException {
    AbstractFileItem2[] nodes = selection.getItems();
    ReportModel report = new ReportModel(getWorkbench().getRepository().getDialogSettings(), nodes,
        hasNonPublicItems(nodes));
    FacadeApplication.getRootApp().showReport(report);
  }

  /**
   * Returns true at the first non-public item, skips items whose check throws, and returns false
   * for an empty array.
   */
  private boolean hasNonPublicItems(AbstractFileItem2[] nodes) {
    for (AbstractFileItem2 item : nodes) {
      try {
        if (item.isPublic()) {
          continue;
        }
        return true;
      } catch (ContentException e) {
        // ignore
      }
    }
    return false;
  }

  @Override
  protected boolean checkEnabled() throws ContentException {
    if (getSelection().isEmpty())
      return false;
    FileView[] views = getSelection().getFiles();
    boolean allPublic = true;
    boolean nonePublic = true;
    boolean singleOwner = true;
    ElementKey commonContainer = null;
    for (FileView view : views) {
      AbstractFileItem2 item = view.getLocalItem();
      // An item rejects the whole selection if it is non-public while pendingCode is null and
      // bypassRateLimit is off, or if it is not a FileNode2 while bypassRateLimit is off.
      if (((!item.isPublic() && UserSession2.pendingCode == null && !UserSession2.bypassRateLimit))
          || ((item instanceof FileNode2) == false && !UserSession2.bypassRateLimit)) {
        return false;
      }
      // The first item's container id is the reference that marks the selection as having more
      // than one owner.
      if (commonContainer == null) {
        commonContainer = item.getContainerId();
      } else if (!commonContainer.equals(item.getContainerId())) {
        singleOwner = false;
      }
      if (item.isPublic()) {
        nonePublic = false;
      } else {
        allPublic = false;
      }
    }
    // Example: a public item and a non-public item in different containers make all three flags
    // false, so the action is enabled only when bypassRateLimit is set.
    return (nonePublic | allPublic | singleOwner | UserSession2.bypassRateLimit);
  }

}
