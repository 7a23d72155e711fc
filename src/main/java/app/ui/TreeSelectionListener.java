/*
 * A checkbox click toggles an item's inclusion through the dialog. Any selection made while no
 * update is under way shows that item's status in the detail panel.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

class TreeSelectionListener extends SelectionAdapter {

    final FileSelectionDialog panel;

    TreeSelectionListener(FileSelectionDialog panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        if (e.item instanceof TreeItem) {
            if (e.detail == SWT.CHECK) {
                // Raised while the check change is applied and lowered afterwards; while loading
                // keeps it set, the detail update below is skipped.
                panel.updating = true;
                final TreeItem item = (TreeItem) e.item;

                // Items excluded for other reasons refuse the change, and their click is simply
                // reverted.
                if (panel.getModel().isNotOtherExcluded(panel.itemNodes.get(item))) {
                    // getChecked already reflects the click: unchecked means the user excluded the
                    // item (loadChildren), checked means included (expandItem).
                    if (!item.getChecked()) {
                        try {
                            panel.loadChildren(item);
                        } catch (UserException error) {
                            // On failure the check is flipped back so the widget matches the model
                            // before the error is shown.
                            item.setChecked(!item.getChecked());
                            panel.showError(error);
                        }
                    } else {
                        try {
                            panel.expandItem(item);
                        } catch (UserException error) {
                            item.setChecked(!item.getChecked());
                            panel.showError(error);
                        }
                    }
                } else {
                    item.setChecked(!item.getChecked());
                }

                panel.updating = false;
            }

            if (!panel.updating) {
                TreeItem item = (TreeItem) e.item;
                // The detail label is refreshed from the model for the selected item's path.
                panel.getModel().updateStatusLabel(panel.detailLabel, panel.itemNodes.get(item));
                // The label and panel become visible only once the tree has loaded.
                panel.detailLabel.setVisible(panel.loaded);
                if (panel.loaded) {
                    panel.detailLabel.setVisible(panel.loaded);
                    panel.detailPanel.setVisible(panel.loaded);
                }
            }
        }
    }
}
