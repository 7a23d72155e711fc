/*
 * Copy actions that put the selected items on the system clipboard through SWT transfers.
 * performAction does nothing when isTextOnly reports true. Otherwise an empty selection goes to
 * copyTextItem with the selection's base object, and a non-empty one goes to copyItems. copyItems
 * has the subclass's addTransfers fill two index-paired lists of transfers and data, then writes
 * them to a new Clipboard that is always disposed. checkEnabled picks one of three enablement
 * checks (text focus, empty selection or per-item), then also requires the view manager to be idle
 * and the selection not shareable.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public abstract class AbstractCopyAction extends MenuSubmenuModel {

  public static final Object LOCK = new Object();

  @Override
  public ImageSource getChildren() {
    return new ResourceIcon("actions/copy.gif");
  }
  
  private FileView<?>[] getSelectedItems(FileSelection selection) {
    return selection.getFiles();
  }

  @Override
  protected void performAction(FileSelection selection, int extend) throws ContentException, UserException {
    if (!isTextOnly()) {
      if (selection.isEmpty()) {
        copyTextItem( selection.getBaseObject());
      } else {
        FileView<?>[] source = getSelectedItems(selection);
        copyItems(source);
      }
    }
  }
  
  /**
   * Sets a single string as plain text; the clipboard is disposed in finally so its native handle
   * is released even if setContents throws.
   */
  public static void copyText(Display display, String value) {
    Clipboard clipboard = new Clipboard(display);
    try {
      TextTransfer transfer = TextTransfer.getInstance();
      clipboard.setContents(new String[] {value}, new Transfer[] {transfer});
    } finally {
      clipboard.dispose();
    }
  }

  protected boolean isTextOnly() {
    return FocusedTextActions.copyFocused(getDisplay());
  }

  /**
   * Does nothing by default; subclasses override it to copy the base object when the selection is
   * empty.
   */
  protected void copyTextItem(FolderItem2 baseObject) throws ContentException {
  }

  protected void copyItems(FileView<?>[] items) throws ContentException, UserException {
    ArrayList<Transfer> transferList = new ArrayList();
    ArrayList<Object> objectList = new ArrayList();
    addTransfers(items, transferList, objectList);
    // When addTransfers added nothing, the clipboard is never opened; setContents pairs data[i]
    // with transfers[i], so both lists must have the same length and order.
    if (transferList.size() > 0) {
      Transfer[] transfers = (Transfer[]) transferList.toArray(new Transfer[transferList.size()]);
      Object[] cliptoData = objectList.toArray(new Object[objectList.size()]);

      // Kept null until construction succeeds, so the finally block only disposes a clipboard that
      // was actually created.
      Clipboard clipboard = null;
      try {
        clipboard = new Clipboard(getDisplay());
        clipboard.setContents(cliptoData, transfers);
      } catch (SWTError e) {
        throw new UserException(
            Messages.getString("AbstractCopyAction.error", getName(),
                Arrays.toString(cliptoData), Arrays.toString(transfers)), e);
      } finally {
        if (clipboard != null) {
          clipboard.dispose();
        }
      }
    }

  }

  /**
   * Implementations must add each transfer and its data at the same index of the two lists.
   */
  protected abstract void addTransfers(FileView<?>[] items, ArrayList<Transfer> transferList,
      ArrayList<Object> objectList) throws ContentException;

  @Override
  protected boolean checkEnabled() throws ContentException {
    boolean enabled = false;

    // A focused text widget enables the action whatever the selection holds.
    if (isClipboardBusy()) {
      enabled = true;
    } else if (getSelection().isEmpty()) {
      enabled = isEnabledForEmpty();
    } else
      enabled = isEnabledForItems();

    // The view-manager clause is false only when the manager is both busy and loading, and a
    // selection that can be shared always disables the action.
    boolean res = enabled && (!getParentContext().getViewManager().isBusy() || !getParentContext().getViewManager().isLoading())
        && !getSelection().canBeShared();

    return res;
  }

  protected boolean isClipboardBusy() {
    return FocusedTextActions.isTextFocused(getDisplay());
  }

  protected boolean isEnabledForEmpty() {
    return false;
  }

  /**
   * False for an inactive selection; otherwise every file must pass isItemCopyable, so an empty
   * file array yields true.
   */
  protected boolean isEnabledForItems() throws ContentException {
    if (!getSelection().isActive())
      return false;
    FileView[] views = getSelection().getFiles();
    for (FileView view : views) {
      if (!isItemCopyable(view)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Whether the given view can be copied.
   *
   * @param view
   *          view to check
   * @return true if it can be copied or false
   * @throws ContentException
   *           when item cannot be accessed
   */
  protected abstract boolean isItemCopyable(FileView<?> view) throws ContentException;

}
