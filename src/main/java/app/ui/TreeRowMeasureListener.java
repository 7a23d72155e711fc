/*
 * Measures folders tree rows once the paint listener has recorded a font height on the pane. Each
 * row becomes that height plus 10 pixels tall. The My News root takes the rest of the client
 * width; every other row takes its text width plus ROW_HEIGHT plus 2.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

public class TreeRowMeasureListener implements Listener {

	final CompanyTree treeWrapper;
	final FoldersPane foldersPane;

	public TreeRowMeasureListener(FoldersPane foldersPane, CompanyTree treeWrapper) {
		this.foldersPane = foldersPane;
		this.treeWrapper = treeWrapper;
	}

	@Override
	public void handleEvent(Event event) {
		// Zero means no font height is recorded yet, so the row keeps the tree's own measurement.
		if (FoldersPane.getHoverRow(this.foldersPane) != 0) {
			event.height = FoldersPane.getHoverRow(this.foldersPane) + 10;

			TreeItem item = (TreeItem) event.item;
			if (item.getData() instanceof AbstractTreeRootItem
					&& ((AbstractTreeRootItem) item.getData()).getSource() == HomeSection.MY_NEWS) {
				// MyNews node - set full width
				event.width = treeWrapper.getTree().getClientArea().width - event.x;
			} else {
				if (item.getData() instanceof AbstractTreeRootItem) {
					event.gc.setFont(FontRegistry.getInstance().getHeaderFont());
				}

				// Root items are measured in the header font; a text extent of 60 gives a width of
				// 62 plus ROW_HEIGHT.
				event.width = event.gc.textExtent(item.getText()).x + FoldersPane.ROW_HEIGHT + 2;
			}
		}
	}

}
