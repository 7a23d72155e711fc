/*
 * Forwards a tree event from the sync list to the window's action pane, which runs its primary
 * action.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ActionPaneRefreshListener implements Listener {
    final SyncOverviewWindow pane;

    ActionPaneRefreshListener(SyncOverviewWindow syncOverviewWindow) {
        this.pane = syncOverviewWindow;
    }

    @Override
    public void handleEvent(Event event) {
        this.pane.actionPane.runPrimaryAction();
    }
}
