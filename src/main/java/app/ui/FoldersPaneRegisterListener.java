/*
 * Handles left clicks on the folders tree for NAS devices that are initialized but offline. It
 * finds the row under the click point, and if that row holds such a device it asks the user, with
 * a 72-pixel device icon, whether to register it now. Only a yes answer opens the device through
 * showNas; any other click, row or answer does nothing.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

public class FoldersPaneRegisterListener implements Listener {
	private final FoldersPane pane;
	private final CompanyTree treeHolder;

	public FoldersPaneRegisterListener(FoldersPane pane, CompanyTree treeHolder) {
		this.pane = pane;
		this.treeHolder = treeHolder;
	}

	@Override
	public void handleEvent(Event event) {
		if (event.button == 1) { // only left click
			Point pt = new Point(event.x, event.y);
			// Uses the event's point to locate the row; a click on empty tree space yields null
			// and is ignored.
			TreeItem item = this.treeHolder.getTree().getItem(pt);
			if (item != null) { // item exists
				if (item.getData() instanceof FileTreeNode &&
						((FileTreeNode)item.getData()).getItem() instanceof NasDevice) { // item is a NAS device
					NasDevice pn = (NasDevice) ((FileTreeNode)item.getData()).getItem();
					if (!pn.isConnected() && pn.isInitialized()) { // offline but initialized
						// The icon reflects whether the device is claimed, so claimed and
						// unclaimed devices show different images in the dialog.
						ImageSource icon = IconFactory.getDeviceIcon(pn.getDescription(), 72, pn.isClaimed());
						// confirmWithImage returns true only for the "yes" choice; "later" leaves
						// the device untouched.
						if (FacadeApplication.getRootApp().confirmWithImage(this.pane.getShell(), 
								Messages.getString("FoldersPane.registerdevice.title"),
								Messages.getString("FoldersPane.registerdevice.message", pn.getLabel()),
								Messages.getString("FoldersPane.registerdevice.yes"),
								Messages.getString("FoldersPane.registerdevice.later"),
								icon)) {
							FacadeApplication.getRootApp().showNas(this.pane.getShell(), pn); // register
						}
					}
				}
			}
		}
	}

}
