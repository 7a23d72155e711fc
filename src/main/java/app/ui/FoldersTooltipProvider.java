package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Tooltip for the folders tree: the name tip of the tree node under the mouse.
 */
public class FoldersTooltipProvider extends NewsOverlayFacade {

	final FoldersPane pane;
	final CompanyTree treeWrapper;

	public FoldersTooltipProvider(FoldersPane pane, Control tree, CompanyTree treeWrapper) {
		super(tree);
		this.pane = pane;
		this.treeWrapper = treeWrapper;
	}

	@Override
	public Pair<FileView<?>, FileColumn> hitTest(int x, int y) {
		if (treeWrapper.getTree().isDisposed())
			return null;
		TreeItem item = treeWrapper.getTree().getItem(new Point(x, y));
		if (item == null || !(item.getData() instanceof FileTreeNode))
			return null;
		return new Pair<FileView<?>, FileColumn>((FileTreeNode) item.getData(), FileColumn.NAME);
	}
}
