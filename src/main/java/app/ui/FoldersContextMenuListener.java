/*
 * Shows the folders context menu for the tree only when a menu-detect event is recorded on the
 * folders pane. The record is cleared before the menu is shown, so each recorded event opens the
 * menu at most once.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class FoldersContextMenuListener implements Listener {

	final CompanyTree treeWrapper;
	final FoldersPane foldersPane;

	public FoldersContextMenuListener(FoldersPane foldersPane, CompanyTree treeWrapper) {
		this.foldersPane = foldersPane;
		this.treeWrapper = treeWrapper;
	}

	@Override
	public void handleEvent(Event e) {
		if (FoldersPane.getLastMenuEvent(this.foldersPane) != null) {
			FoldersPane.setLastMenuEvent(this.foldersPane, (MenuDetectEvent) null);
			FoldersPane.showContextMenuFor(this.foldersPane, treeWrapper);
		}
	}

}
