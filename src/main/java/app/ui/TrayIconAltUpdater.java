package app.ui;

/**
 * Shows the paused icon and refreshes the tooltip, unless the tray item is disposed.
 */
class TrayIconAltUpdater implements Runnable {
    final SystrayManager manager;

    TrayIconAltUpdater(SystrayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!manager.item.isDisposed()) {
            manager.item.setImage(manager.icon.getPausedIcon());
            manager.updateTooltip();
        }
    }
}
