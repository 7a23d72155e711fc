package app.ui;

import com.lanladex.presentation.browser.landing.SyncFolderLandingPane;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Runs the landing pane overview's primary action on any event it is registered for.
 */
public class SyncFolderEventHandler implements Listener {
    final SyncFolderLandingPane owner;

    public SyncFolderEventHandler(SyncFolderLandingPane pane) {
        this.owner = pane;
    }

    @Override
    public void handleEvent(Event event) {
        SyncFolderLandingPane.getOverviewPane(this.owner).runPrimaryAction();
    }
}
