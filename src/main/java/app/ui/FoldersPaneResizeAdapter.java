/*
 * Each resize triggers a full redraw of the holder's tree, so paint listeners that place badges
 * from the parent's current bounds run again at the new size.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

public class FoldersPaneResizeAdapter extends ControlAdapter {
	private final FoldersPane pane;
	private final CompanyTree treeHolder;

	public FoldersPaneResizeAdapter(FoldersPane pane, CompanyTree treeHolder) {
		this.pane = pane;
		this.treeHolder = treeHolder;
	}

	@Override
	public void controlResized(ControlEvent evt) {
		this.treeHolder.getTree().redraw(); // force a redraw
	}
}
