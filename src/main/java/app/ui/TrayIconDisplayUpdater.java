package app.ui;

import org.eclipse.swt.widgets.Tray;

/**
 * Gives a new tray item the logo and its tooltip, unless the tray is disposed by then.
 */
class TrayIconDisplayUpdater implements Runnable {
    final SystrayManager manager;
    final Tray tray;

    TrayIconDisplayUpdater(SystrayManager manager, Tray tray) {
        this.manager = manager;
        this.tray = tray;
    }

    @Override
    public void run() {
        if (!tray.isDisposed() && !manager.item.isDisposed()) {
            manager.item.setImage(manager.icon.getLogo());
            manager.updateTooltip();
        }
    }
}
