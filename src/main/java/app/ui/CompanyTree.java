package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Folder tree of the browser: one root item per home section (news, my files, one per company,
 * groups, devices) in a single SWT tree. A selected node is handed to applySelection.
 */
public abstract class CompanyTree implements ViewContext {
	private final Tree tree;
	private final SearchPerspective model;
	private final List<AbstractTreeRootItem> roots = new ArrayList<AbstractTreeRootItem>();

	protected CompanyTree(Composite parent, SearchPerspective model) {
		this.model = model;
		tree = new Tree(parent, SWT.SINGLE | SWT.FULL_SELECTION);
		tree.setData(this);
		// The menu's clipboard actions follow the node chosen: their menu items' accelerators work
		// only while those items are enabled.
		tree.addListener(SWT.Selection, e -> {
			FileTreeNode node = getSelectedNode();
			// The view lists the chosen folder anew, with what the session took up of other
			// sessions' writes since; its loaded children in the tree follow.
			if (node != null) {
				node.refreshRecursive();
			}
			applySelection(node);
			model.getController().getActionFactory().refreshAll();
		});
		// Once the tree loses the focus its selection stays but is no longer the active one, so the
		// menu's actions take the selection of the view that has the focus.
		tree.addListener(SWT.FocusOut, e -> model.setListener(new FileSelection(model.getItemsProvider().getSelection2(), false)));
	}

	protected abstract void applySelection(FileTreeNode node);

	public Tree getTree() {
		return tree;
	}

	/**
	 * Builds the root items once the tree is laid out.
	 */
	public void onCreated() {
		GroupModel groupModel = model.getModel();
		int index = 0;
		roots.add(new MyNewsNode(model, groupModel, tree, index++, true));
		roots.add(new MyFilesNode(model, groupModel.getAccount(), tree, index++, true));
		for (ElementKey key : groupModel.getCompanies()) {
			roots.add(new MyCompaniesTreeItem(model, (CompanyEntity) groupModel.getEntity(key), tree, index++, true));
		}
		roots.add(new MyGroupsNode(model, groupModel, tree, index++, true));
		roots.add(new MyRoofDevicesTreeItem(model, groupModel, tree, index++, true));
	}

	public void enableDragDrop() {
		new TreeDropTarget(tree);
	}

	public void invalidateItems() {
		refreshItems();
	}

	/**
	 * Reloads the loaded subtrees; renderOnly only repaints the tree.
	 */
	public void updateItems(boolean remote, Collection<ElementKey> paths, boolean invalidate, boolean recursive,
			boolean renderOnly) {
		if (renderOnly) {
			tree.redraw();
			return;
		}
		for (AbstractTreeRootItem root : roots) {
			if (invalidate || recursive) {
				root.refreshRecursive();
			} else {
				root.refreshItem();
			}
		}
	}

	public void refreshItems() {
		for (AbstractTreeRootItem root : roots) {
			root.refreshRecursive();
		}
	}

	/**
	 * Expands the root of the given section down the path (top of the stack first) and selects
	 * the deepest node reached.
	 */
	public void selectPath(Stack<RemoteNode> path, HomeSection section) {
		for (AbstractTreeRootItem root : roots) {
			if (root.getSource() == section) {
				FileTreeNode node = root.expandPath(path);
				tree.select(node.getTreeItem());
				tree.showSelection();
				return;
			}
		}
	}

	protected FileTreeNode getSelectedNode() {
		TreeItem[] selected = tree.getSelection();
		return selected.length == 1 && selected[0].getData() instanceof FileTreeNode ? (FileTreeNode) selected[0].getData() : null;
	}

	protected FileSelection getSelection() {
		FileTreeNode node = getSelectedNode();
		return node == null ? FileSelection.EMPTY_SELECTION : new FileSelection(null, true, node);
	}

	@Override
	public FileSelection getSelection2() {
		return getSelection();
	}

	@Override
	public HomeSection getViewMode() {
		return model.perspectiveType;
	}
}
