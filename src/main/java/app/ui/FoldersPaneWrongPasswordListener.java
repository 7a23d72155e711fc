/*
 * Handles left clicks on NAS device rows that are connected and claimed but not authenticated. It
 * passes the device to indexOfNas, and only a result of 2 shows the wrong-password message; any
 * other result, and any other row or button, leaves nothing shown.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

public class FoldersPaneWrongPasswordListener implements Listener {
	private final FoldersPane pane;
	private final CompanyTree treeHolder;

	public FoldersPaneWrongPasswordListener(FoldersPane pane, CompanyTree treeHolder) {
		this.pane = pane;
		this.treeHolder = treeHolder;
	}

	@Override
	public void handleEvent(Event event) {
		if (event.button == 1) { // only left click
			Point pt = new Point(event.x, event.y);
			// The row under the click point is found from the event coordinates; clicks off any
			// row return null and are ignored.
			TreeItem item = this.treeHolder.getTree().getItem(pt);
			if (item != null) { // item exists
				if (item.getData() instanceof FileTreeNode &&
						((FileTreeNode)item.getData()).getItem() instanceof NasDevice) { // item is a NAS device
					NasDevice pn = (NasDevice) ((FileTreeNode)item.getData()).getItem();
					if (!pn.isAuthenticated() && pn.isConnected() && pn.isClaimed()) {
						if (!pn.isAuthenticated()) {
							int authResult = FacadeApplication.getRootApp().indexOfNas(this.pane.getShell(), pn);
							// Only this result value leads to the wrong-password dialog.
							if (authResult == 2) {
								FacadeApplication.getRootApp().showMessage(this.pane.getShell(), 
										Messages.getString("FoldersPane.wrongpassword.title"),
										Messages.getString("FoldersPane.wrongpassword.msg"));
							}
						}
					}
				}
			}
		}
	}
}
