/*
 * Handles a click on a section button: the section's tree item is expanded and scrolled to the
 * top. Without MOD1 held, the item is also selected, loaded, marked selected and reported to the
 * toolbar's onItemSelected.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

class ToolItemSelectionListener extends SelectionAdapter {
	final TreeToolBar owner;
	final AbstractTreeRootItem node;
	final Tree tree;

	ToolItemSelectionListener(final TreeToolBar owner, 
		final AbstractTreeRootItem node, final Tree tree) {

		this.owner = owner;
		this.node = node;
		this.tree = tree;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		final TreeItem item = node.getTreeItem();
		item.setExpanded(true);	
		tree.setTopItem(item);
		// MOD1 is Ctrl, or Command on a Mac; a click with it held only scrolls.
		if ((e.stateMask & SWT.MOD1) != SWT.MOD1) {
			tree.select(item);
			// The rest runs only if the tree ended up with a selection.
			if (tree.getSelection().length > 0) {
				node.ensureLoaded();
				node.setSelected(true);
				owner.onItemSelected(node);
			}
		}
	}
}
