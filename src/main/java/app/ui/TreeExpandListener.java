/*
 * Fills a tree item's children when it expands. If the item holds only empty placeholder children,
 * they are disposed and replaced by one item per child path from the model. Each visible child
 * gets its own placeholder.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class TreeExpandListener implements Listener {

    final FileSelectionDialog panel;

    TreeExpandListener(FileSelectionDialog panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void handleEvent(Event e) {
        TreeItem item = (TreeItem) e.item;
        // only empty placeholder children are replaced by the real ones
        for (TreeItem child : item.getItems()) {
            if (!"".equals(child.getText()))
                return;
            child.dispose();
        }

        Path current = panel.itemNodes.get(item);

        for (FileName childValue : panel.getModel().getChildren(current)) {
            // Each child's path extends the expanded item's path by one name.
            TreeItem treeItem = FileSelectionDialog.addChildItemTo(panel, item, new Path(current, childValue));
            // The placeholder lets this child show an expand arrow before its own children are
            // loaded.
            if (panel.getModel().isVisibleNode(new Path(current, childValue))) {
                @SuppressWarnings("unused")
                TreeItem temp = new TreeItem(treeItem, SWT.NONE);
            }
        }
    }
}
