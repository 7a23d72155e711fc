package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;

/**
 * Remembers the menu request on the folders tree and fills the tree's context menu for the
 * current selection.
 */
public class FoldersMenuDetectListener implements MenuDetectListener {

	final FoldersPane pane;
	final CompanyTree treeWrapper;

	public FoldersMenuDetectListener(FoldersPane pane, CompanyTree treeWrapper) {
		this.pane = pane;
		this.treeWrapper = treeWrapper;
	}

	@Override
	public void menuDetected(MenuDetectEvent e) {
		FoldersPane.setLastMenuEvent(pane, e);
		FoldersPane.showContextMenuFor(pane, treeWrapper);
	}
}
