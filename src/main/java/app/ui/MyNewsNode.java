/*
 * Tree root for the MY_NEWS section with no children; it refreshes on every group-manager change.
 * The change listener is registered in the constructor and removed when the tree item is disposed.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Tree;

public class MyNewsNode extends AbstractTreeRootItem {

	public MyNewsNode(ItemFilterListener hub, GroupModel root, Tree tree, int style, boolean dragEnabled) {
		super(hub, root, HomeSection.MY_NEWS, tree, style, dragEnabled);
		final FolderListener newsChangeListener = new NewsChangeListener(this);
		hub.getWorkspace().getGroupManager().addListener(newsChangeListener);

		getTreeItem().addDisposeListener(
			new NewsDisposeListener(this, hub, newsChangeListener)
		);
	}

	/**
	 * Can be called off the UI thread, because the refresh is queued on the tree item's display.
	 */
	final void clear() {
		FacadeApplication.asyncExecWidget(getTreeItem(), new NewsRefreshTask(this));
	}

	@Override
	protected List<FileNode3> fetchChildren() {
		return Collections.emptyList();
	}

}
