package app.ui;

import com.lanladex.presentation.browser.panes.comment.VersionsAndCommentsPane;

/**
 * Syncs the pane with its model and refreshes every comment row.
 */
public class ClearVersionsRunnable implements Runnable {
    final VersionsAndCommentsPane pane;

    public ClearVersionsRunnable(VersionsAndCommentsPane pane) {
        this.pane = pane;
    }

    public void run() {
        VersionsAndCommentsPane.refreshAll(pane);
    }
}
