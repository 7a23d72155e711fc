/*
 * Applies a tree selection: the clicked item's node becomes the model's folder, and then the
 * create button's state is recomputed.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

class TreeSelectListener extends SelectionAdapter {

    final FolderSelectionPane owner;

    TreeSelectListener(FolderSelectionPane owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        TreeItem selected = (TreeItem) e.item;
        // An event without an item is ignored.
        if (selected != null) {
            FileTreeNode node = (FileTreeNode) selected.getData();
            // The folder is set before the buttons are updated, so both follow the same selection.
            this.owner.selectNode(node);
            this.owner.updateButtons();
        }
    }
}
