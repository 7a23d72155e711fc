/*
 * Toggles expansion of the tree node under the event's coordinates when the click uses the first
 * mouse button.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

public class FoldersItemClickListener implements Listener {

	final CompanyTree treeWrapper;
	final FoldersPane foldersPane;

	public FoldersItemClickListener(FoldersPane foldersPane, CompanyTree treeWrapper) {
		this.foldersPane = foldersPane;
		this.treeWrapper = treeWrapper;
	}

	@Override
	public void handleEvent(Event event) {
		Point point = new Point(event.x, event.y);
		TreeItem ti = treeWrapper.getTree().getItem(point);
		if (ti != null) {
			// Clicks on empty space, on items with null data, or with any other button do nothing;
			// item data must be a FileTreeNode or the cast fails.
			FileTreeNode node = (FileTreeNode) ti.getData();
			if (event.button == 1 && node != null) {
				node.toggleExpanded();
			}
		}
	}

}
