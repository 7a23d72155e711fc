/*
 * Runnable that asks the systray manager to update its tooltip, so the update can be queued and
 * run later.
 */
package app.ui;

class TooltipUpdateTask implements Runnable {
    final SystrayManager syncTask;

    TooltipUpdateTask(SystrayManager syncTask) {
        this.syncTask = syncTask;
    }

    @Override
    public void run() {
        syncTask.updateTooltip();
    }
}
