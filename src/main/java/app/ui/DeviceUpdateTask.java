/*
 * Runs after a device update for one FoldersPane: it logs the update, has the pane's controller
 * update its status, then refreshes the pane's tree.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

public class DeviceUpdateTask implements Runnable {
	final FoldersPane pane;

	public DeviceUpdateTask(FoldersPane pane) {
		this.pane = pane;
	}

	@Override
	public void run() {
		FoldersPane.log.debug("device updated in FoldersPane");
		FoldersPane.getController(pane).updateStatus();
		FoldersPane.refreshTreeFor(pane);
	}
}
