package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

/**
 * Menu context for the folders tree: the selection built from the clicked tree node, in the
 * section that node belongs to.
 */
public class FolderItemAdapter implements ViewContext {

	final FoldersPane pane;
	final FileSelection selection;
	final Object node;

	public FolderItemAdapter(FoldersPane pane, FileSelection selection, Object node) {
		this.pane = pane;
		this.selection = selection;
		this.node = node;
	}

	@Override
	public FileSelection getSelection2() {
		return selection;
	}

	@Override
	public HomeSection getViewMode() {
		return node instanceof FileTreeNode ? ((FileTreeNode) node).getSource() : null;
	}
}
