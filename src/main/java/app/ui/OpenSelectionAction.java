/*
 * Opens the selection: one node goes to showFileNode, and several nodes go to showFileNodes.
 */
package app.ui;

import java.util.List;

public class OpenSelectionAction extends MenuSubmenuModel {

  @Override
  public MenuAction bindContext(BrowserContext context, ViewContext params) {
    return super.configure(context, ActionIdentifiers.OPEN_SELECTION, params);
  }

  @Override
  protected void performAction(FileSelection selection, int extend) {
    FileNode3 node = selection.getSingleNode();
    // The base node is used only when there is no single node and the selection is empty, so a
    // multi-selection always reaches showFileNodes.
    if (node == null && selection.isEmpty()) {
      node = selection.getBaseNode();
    }

    if (node != null) {
      getApplication().showFileNode(getShell(), node, getParentContext());
    } else {
      List<FileNode3> nodes = selection.getNodes();
      getApplication().showFileNodes(getShell(), nodes);
    }
  }

  @Override
  protected boolean checkEnabled() {
    try {
      AbstractFileItem2 item = getSelection().getSingleItemOrBase();
      // Enabled for a selectable single item or base whose kind is not 11, or for any non-empty
      // selection; a ContentException disables it.
      return (item != null && item.getKind() != 11 && item.isSelectable())
          || !getSelection().isEmpty();
    } catch (ContentException e) {
      return false;
    }
  }
}
