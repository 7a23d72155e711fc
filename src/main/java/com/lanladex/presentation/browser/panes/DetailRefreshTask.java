package com.lanladex.presentation.browser.panes;

/**
 * Refreshes the detail pane when its debounce timer fires.
 */
class DetailRefreshTask implements Runnable {
    final DetailPane pane;

    DetailRefreshTask(DetailPane pane) {
        this.pane = pane;
    }

    @Override
    public void run() {
        pane.refreshContent();
    }
}
