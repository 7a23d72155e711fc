/*
 * Reacts to a selection in the overview window's sync list by updating the window's selection
 * state, its action pane and its status footer.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SyncListSelectionListener extends SelectionAdapter {
    final SyncOverviewWindow pane;

    SyncListSelectionListener(SyncOverviewWindow syncOverviewWindow) {
        this.pane = syncOverviewWindow;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        // selected is set before refreshStatus runs, because refreshStatus reads it. The window
        // then registers as a listener on the selected source. For a BackupInfo, it also registers
        // on the list's selected source, so events from either one reach onEvent.
        this.pane.selected = this.pane.syncList.getSelectedNode();
        EntryNode selectedSource = this.pane.syncList.getSelectedSource();
        this.pane.actionPane.setFilter(this.pane.syncList.getSelectedSource());
        this.pane.actionPane.setSource(this.pane.selected);
        this.pane.refreshStatus();
        if (this.pane.selected != null) {
            this.pane.selected.getListeners().add(this.pane);
            if (this.pane.selected instanceof BackupInfo) {
                this.pane.selectedNode = selectedSource;
                this.pane.selectedNode.getListeners().add(this.pane);
            }
        }
    }
}
