/*
 * On a paint where no height is recorded yet, measures the tree's font and stores its height on
 * the folders pane for the row measure listener; once the stored value is non-zero, later paints
 * change nothing.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

public class TreeRowPaintListener implements PaintListener {

	final CompanyTree treeWrapper;
	final FoldersPane foldersPane;

	public TreeRowPaintListener(FoldersPane foldersPane, CompanyTree treeWrapper) {
		this.foldersPane = foldersPane;
		this.treeWrapper = treeWrapper;
	}

	@Override
	public void paintControl(PaintEvent e) {
		if (FoldersPane.getHoverRow(this.foldersPane) == 0) {
			e.gc.setFont(treeWrapper.getTree().getFont());
			int height = e.gc.getFontMetrics().getHeight();
			FoldersPane.setHoverRow(this.foldersPane, height);
		}

	}

}
