/*
 * When a tree item expands, makes sure the node it holds has loaded its content; each expanded
 * item must carry a FileTreeNode as data, or the cast or call fails.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.events.TreeAdapter;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.widgets.TreeItem;

public class FoldersTreeExpandListener extends TreeAdapter {

	final FoldersPane foldersPane;

	public FoldersTreeExpandListener(FoldersPane foldersPane) {
		this.foldersPane = foldersPane;
	}

	@Override
	public void treeExpanded(TreeEvent e) {
		TreeItem ti = (TreeItem) e.item;
		FileTreeNode node = (FileTreeNode) ti.getData();
		node.ensureLoaded();

	}

}
