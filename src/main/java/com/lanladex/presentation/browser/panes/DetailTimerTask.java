package com.lanladex.presentation.browser.panes;

import org.eclipse.swt.widgets.Display;

/**
 * Starts the pane's refresh timer from the UI thread, for change events raised on other threads.
 */
class DetailTimerTask implements Runnable {
    final DetailPane pane;
    final Display display;
    final int timeout;

    DetailTimerTask(DetailPane pane, Display display, int timeout) {
        this.pane = pane;
        this.display = display;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        if (!display.isDisposed()) {
            display.timerExec(timeout, DetailPane.getRefreshTask(pane));
        }
    }
}
