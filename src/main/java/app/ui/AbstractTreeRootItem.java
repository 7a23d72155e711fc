package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Top-level node of the folders tree for one home section, placed at its index among the tree's
 * root items.
 */
public abstract class AbstractTreeRootItem extends FileTreeNode {

	protected AbstractTreeRootItem(ItemFilterListener hub, FolderItem2 root, HomeSection section, Tree tree, int index,
			boolean showThumbnails) {
		super(hub, ResourceNode.wrapFolder(root), new TreeItem(tree, SWT.NONE, index), section, showThumbnails);
	}

	/**
	 * The model folder this root shows.
	 */
	public FolderItem2 getModel() throws ContentException {
		return getNodeRef();
	}

	public HomeSection getSection() {
		return getSource();
	}
}
