/*
 * Runnable posted by SyncOverview.syncItems to tell a SyncOverviewListener window that the
 * overview's item set changed.
 */
package app.ui;

class SyncOverviewRefresh implements Runnable {
    final RefreshListener2 window;
    final SyncOverview owner;

    SyncOverviewRefresh(SyncOverview aOwner, RefreshListener2 aWindow) {
        owner = aOwner;
        window = aWindow;
    }

    @Override
    public void run() {
        ((SyncOverviewListener) window).onOverviewChanged();
    }
}
