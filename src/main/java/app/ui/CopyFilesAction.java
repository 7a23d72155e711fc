/*
 * Copy action that puts the selection on the clipboard in two formats: the application's
 * DriveFileTransfer in copy mode and, when every item has an operating-system path, a FileTransfer
 * of those paths. Only public items count as copyable. The displayed name switches to the busy
 * label while text has focus.
 */
package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CopyFilesAction extends AbstractCopyAction {

  private static final Logger log = LoggerFactory.getLogger(CopyFilesAction.class);

  @Override
  public MenuAction bindContext(BrowserContext context, ViewContext params) {
    return super.configure(context, ActionIdentifiers.COPY_FILES, params);
  }

  @Override
  public String getName() {
    // Both labels are shown with every "@" character removed.
    if (isClipboardBusy())
      return ActionIdentifiers.COPY_FILES_BUSY.replace("@", "");
    else
      return ActionIdentifiers.COPY_FILES.replace("@", "");
  }

  @Override
  protected void addTransfers(FileView<?>[] items, ArrayList<Transfer> transferList,
      ArrayList<Object> objectList) {
    addItemTransfer(items, transferList, objectList);

    // The internal transfer has already been added by this point, so a ContentException here is
    // only logged and the clipboard still receives that format.
    try {
      addSystemFiles(items, transferList, objectList);
    } catch (ContentException e) {
      log.warn("addSystemFiles", e);
    }

  }

  private void addItemTransfer(FileView<?>[] items, ArrayList<Transfer> transferList,
      ArrayList<Object> objectList) {
    DriveFileTransfer transfer = DriveFileTransfer.getInstance();
    // The moving flag is set on each copy because the cut action sets it to true on the instance
    // it gets from getInstance.
    transfer.setMoving(false);
    transferList.add(transfer);
    objectList.add(DriveFileTransfer.toItems(items));
  }

  private void addSystemFiles(FileView<?>[] items, ArrayList<Transfer> transferList,
      ArrayList<Object> objectList) throws ContentException {
    try {
      // Paths are gathered into a local array before anything is added, so a PathException on any
      // item leaves both lists unchanged and still paired.
      String[] files = new String[items.length];
      for (int i = 0; i < items.length; i++) {
        files[i] = items[i].getOSPath();
      }
      transferList.add(FileTransfer.getInstance());
      objectList.add(files);
    } catch (PathException ex) {
      // silent
    }
  }

  @Override
  protected boolean isItemCopyable(FileView<?> view) {
    return view.isPublic();
  }

}
