/*
 * Tree root for the MY_FILES section; it shows the model's display name and takes its own step off
 * a path before expanding the rest.
 */
package app.ui;

import java.util.Stack;

import org.eclipse.swt.widgets.Tree;

public class MyFilesNode extends AbstractTreeRootItem {

	public MyFilesNode(ItemFilterListener hub, StorageNode root, Tree tree, int style, boolean dragEnabled) {
		super(hub, root, HomeSection.MY_FILES, tree, style, dragEnabled);
	}

	/** A path from the account's root names that root, this node, first. */
	@Override
	public FileTreeNode expandPath(Stack<RemoteNode> path) {
		// The root sits on top of the stack. When the top has the same local storage as this node
		// it is popped and this node is expanded, so super sees only the deeper steps. An empty
		// path or a different storage passes through unchanged.
		if (!path.isEmpty() && path.peek().getLocalStorage().equals(getRemoteNode().getLocalStorage())) {
			path.pop();
			expand();
		}
		return super.expandPath(path);
	}

	@Override
	public String getName() {
		try {
			return getModel().getDisplayName(false);
		} catch (ContentException e) {
			// Falls back to the inherited name when the display name cannot be read.
			return super.getName();
		}
	}

}
