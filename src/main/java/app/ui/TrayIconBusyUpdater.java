package app.ui;

/**
 * Shows the new-device icon and refreshes the tooltip, unless the tray item is disposed.
 */
class TrayIconBusyUpdater implements Runnable {
    final SystrayManager manager;

    TrayIconBusyUpdater(SystrayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!manager.item.isDisposed()) {
            manager.item.setImage(manager.icon.getNewDeviceIcon());
            manager.updateTooltip();
        }
    }
}
