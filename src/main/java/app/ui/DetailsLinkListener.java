/*
 * Runs the overview window's primary action when the details link in its footer is clicked.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DetailsLinkListener extends SelectionAdapter {
    final SyncOverviewWindow pane;

    DetailsLinkListener(SyncOverviewWindow syncOverviewWindow) {
        this.pane = syncOverviewWindow;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        this.pane.actionPane.runPrimaryAction();
    }
}
