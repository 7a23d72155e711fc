/*
 * Copies selections as links: a DriveLinkTransfer holding the link objects and a TextTransfer
 * holding canonical URLs. With an empty selection, copyTextItem wraps the selection's base object
 * and copies that single link; this case is enabled only when a base object exists.
 * isClipboardBusy always returns false, so the base checkEnabled never enables the action just
 * because text has focus; checkEnabled here instead disables it while text is focused or the
 * selection can be shared. Items are copyable only when linkable.
 */
package app.ui;

import java.util.ArrayList;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

public class CopyTextAction extends AbstractCopyAction {

	@Override
	public MenuAction bindContext(BrowserContext context, ViewContext params) {
	  return createAction(context, params);
	}

  public MenuSubmenuModel createAction(BrowserContext context, ViewContext params) {
    return super.configure(context, ActionIdentifiers.COPY_TEXT, params);
  }

  @Override
  protected boolean isEnabledForEmpty() {
    return (getSelection().getBaseObject() != null);
  }

  @Override
  protected void copyTextItem(FolderItem2 baseObject) throws ContentException {
    // The base object is wrapped so it can go through the single-link addTransfers overload, which
    // takes an AbstractLink.
    WrappedItem node = new WrappedItem(baseObject);
    ArrayList<Transfer> transferList = new ArrayList<Transfer>();
    ArrayList<Object> objectList = new ArrayList<Object>();
    addTransfers(node, transferList, objectList);
    // Unlike the base copyItems, SWTError is not caught here and reaches the caller directly; the
    // clipboard is still disposed.
    if (transferList.size() > 0) {
      Transfer[] transfers = (Transfer[]) transferList.toArray(new Transfer[transferList.size()]);
      Object[] cliptoData = objectList.toArray(new Object[objectList.size()]);
      Clipboard clipboard = new Clipboard(getDisplay());
      try {
        clipboard.setContents(cliptoData, transfers);
      } finally {
        clipboard.dispose();
      }
    }
  }
  

  private void addTransfers(AbstractLink node, ArrayList<Transfer> transferList,
      ArrayList<Object> objectList) throws ContentException {
    // Transfers and objects are added in matching order.
    transferList.add(DriveLinkTransfer.getInstance());
    transferList.add(TextTransfer.getInstance());
    objectList.add(new AbstractLink[] { DriveLinkTransfer.toLinkable(node) });
    
    // If resolve throws, the exception leaves the method with the lists discarded, so nothing
    // reaches the clipboard.
    objectList.add(node.resolve().getCanonicalUrl(true));
  }


  @Override
  protected void addTransfers(FileView<?>[] items, ArrayList<Transfer> transferList,
      ArrayList<Object> objectList) throws ContentException {
    transferList.add(DriveLinkTransfer.getInstance());
    transferList.add(TextTransfer.getInstance());
    // The link array and the joined URL text sit at indexes 0 and 1, matching the link and text
    // transfers above.
    objectList.add(DriveLinkTransfer.toLinks(items));
    objectList.add(joinItemTexts(items));
  }

  @Override
  protected boolean isItemCopyable(FileView<?> view) throws ContentException {
    return view.isLinkable();
  }

  /**
   * Gets the displayable text for a selection, one line per item.
   * 
   * @param items
   *          selected items
   * @return text
   */
  public static String joinItemTexts(FileView<?>[] items) throws ContentException {
    // The separator goes before every URL except the first; for URLs A and B the result is
    // "A\r\nB", and no items give "".
    String text = "";
    for (int i = 0; i < items.length; i++) {
      text += (text.length() == 0) ? "" : "\r\n";
      text += items[i].getLocalItem().getCanonicalUrl(true);
    }
    return text;
  }


  @Override
  protected boolean isClipboardBusy() {
    // Always false, so a focused text widget never enables this action on its own.
    return false;
  }

  @Override
  protected boolean checkEnabled() throws ContentException {
    // Focus and sharing are tested before super.checkEnabled, so the base checks run only when
    // both pass.
    return !FocusedTextActions.isTextFocused(getDisplay()) && ! getSelection().canBeShared() && super.checkEnabled();
  }

}
