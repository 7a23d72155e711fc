/*
 * Calls notifyChanged(true) on every selected file. The action is enabled as soon as one selected
 * file has a marked icon set, so an empty selection disables it.
 */
package app.ui;

public class MarkSelectedAction extends MenuAction {

  @Override
  public MenuAction bindContext(BrowserContext context, ViewContext params) {
    return super.init(context, ActionIdentifiers.MARK_SELECTED, params);
  }

  @Override
  protected void performAction(FileSelection selection, int extend) {
    FileView[] files = selection.getFiles();
    for (FileView file : files) {
      file.notifyChanged(true);
    }
  }

  @Override
  protected boolean checkEnabled() {
    FileView[] files = getSelection().getFiles();
    for (FileView file : files) {
      if (file.getIconSet().isMarked()) {
        return true;
      }

    }
    return false;

  }

}
