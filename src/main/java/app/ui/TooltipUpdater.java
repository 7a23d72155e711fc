/*
 * Timer task that refreshes the tray tooltip and schedules itself again for another 10 seconds,
 * only while the tray item is not disposed.
 */
package app.ui;

class TooltipUpdater implements Runnable {
    
    final SystrayManager manager;

    TooltipUpdater(SystrayManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.updateTooltip()) {
            manager.scheduleTooltipUpdate();
        }
    }
}
