/*
 * Move variant of the copy action: the clipboard receives only a DriveFileTransfer with its moving
 * flag set. The action is skipped when cutFocused reports true. It is enabled only for an active
 * selection whose items all share one parent folder and can each be edited.
 */
package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.dnd.Transfer;

public class CutAction extends AbstractCopyAction {

  @Override
  public MenuAction bindContext(BrowserContext context, ViewContext params) {
    return createAction(context, params);
  }

  public MenuSubmenuModel createAction(BrowserContext context, ViewContext params) {
    return super.configure(context, ActionIdentifiers.CUT, params);
  }
  
  @Override
  public ImageSource getChildren() {
    return new ResourceIcon("actions/cut.gif");
  }

  @Override
  protected boolean isTextOnly() {
    return FocusedTextActions.cutFocused(getDisplay());
  }

  @Override
  protected void addTransfers(FileView<?>[] items, ArrayList<Transfer> transferList,
      ArrayList<Object> objectList) {
    DriveFileTransfer transfer = DriveFileTransfer.getInstance();
    // Set on each cut because the copy action resets the flag to false on the instance it gets
    // from getInstance.
    transfer.setMoving(true);
    transferList.add(transfer);
    objectList.add(DriveFileTransfer.toItems(items));

  }

  @Override
  protected boolean isEnabledForItems() throws ContentException {
    if (!getSelection().isActive())
      return false;
    // all selected items must share the same parent folder
    RemoteNode checkFolder = null;
    // The first item's parent is the reference; with parents F, F and G the loop returns false at
    // the third item.
    for (FileView fileView : getSelection().getFiles()) {
      if (checkFolder == null) {
        checkFolder = fileView.getItem().getParentFolder();
      } else {
        if (!checkFolder.equals(fileView.getItem().getParentFolder()))
          return false;
      }
      if (!isItemCopyable(fileView))
        return false;
    }
    return true;
  }

  @Override
  protected boolean isItemCopyable(FileView<?> view) {
    // Only items that can be edited may be cut.
    return view.canEdit();
  }

}
