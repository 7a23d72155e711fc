/*
 * Loads a folder tree node's children when its item is expanded, using the node stored as the
 * item's data.
 */
package app.ui;

import org.eclipse.swt.events.TreeAdapter;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.widgets.TreeItem;

class TreeExpandListener2 extends TreeAdapter {

    final FolderSelectionPane owner;

    TreeExpandListener2(FolderSelectionPane owner) {
        this.owner = owner;
    }

    @Override
    public void treeExpanded(TreeEvent e) {
        // Every tree item must carry a FileTreeNode as its data, or this cast throws.
        FileTreeNode node = (FileTreeNode) ((TreeItem) e.item).getData();
        node.ensureLoaded();
    }
}
