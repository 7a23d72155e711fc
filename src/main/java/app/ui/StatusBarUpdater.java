package app.ui;

import com.lanladex.presentation.browser.bars.StatusBar;

/**
 * Brings the status bar's online light, location and icon up to date and lays its center panel
 * out again, so shown and hidden parts take their place; skipped once the bar is disposed.
 */
public class StatusBarUpdater implements Runnable {
    final StatusBar statusBar;

    public StatusBarUpdater(StatusBar statusBar) {
        this.statusBar = statusBar;
    }

    @Override
    public void run() {
        if (!statusBar.isDisposed()) {
            StatusBar.updateOnlineStatusOf(statusBar);
            StatusBar.updateLocationOf(statusBar);
            StatusBar.updateIconOf(statusBar);
            StatusBar.getCenterPanel(statusBar).layout(true, true);
        }
    }
}
