/*
 * Clears the window's pending-update flag, then refreshes its status display.
 */
package app.ui;

class ClearBusyFlagRunnable implements Runnable
{
    final SyncOverviewWindow pane;

    ClearBusyFlagRunnable(SyncOverviewWindow pane)
    {
        this.pane = pane;
    }

    @Override
    public void run()
    {
        pane.updatePending.set(false);
        pane.refreshStatus();
    }
}
