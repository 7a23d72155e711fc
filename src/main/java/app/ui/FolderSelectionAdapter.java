/*
 * Copies the sync type combo's selected index into the model's direction on each selection; with
 * nothing selected the index passed is -1.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FolderSelectionAdapter extends SelectionAdapter {
    final SynchronizeFolderPane panel;

    FolderSelectionAdapter(SynchronizeFolderPane panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        panel.getModel().setDirection(panel.syncTypeCombo.getSelectionIndex());
    }
}
