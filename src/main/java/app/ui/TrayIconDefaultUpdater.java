package app.ui;

/**
 * Shows the warning icon and refreshes the tooltip, unless the tray item is disposed.
 */
class TrayIconDefaultUpdater implements Runnable {
    final SystrayManager manager;

    TrayIconDefaultUpdater(SystrayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!manager.item.isDisposed()) {
            manager.item.setImage(manager.icon.getWarningIcon());
            manager.updateTooltip();
        }
    }
}
