/*
 * Updates the system tray from the manager's current status, setting up the tray first if it does
 * not exist yet.
 */
package app.ui;

class TrayStatusUpdater implements Runnable {
    final SystrayManager owner;

    TrayStatusUpdater(SystrayManager systrayManager) {
        this.owner = systrayManager;
    }

    @Override
    public void run() {
        // The tray is created lazily on the first run. If setup leaves it null, the rest of the
        // method does nothing.
        if (this.owner.tray == null) {
            this.owner.setupTray(this.owner.display);
        }
        if (this.owner.tray != null && !this.owner.tray.isDisposed()) {
            // The three in-progress states start the icon animation. Every other listed state
            // first stops the animation, then refreshes the tooltip, menu or tray item for that
            // state. Any state not listed leaves the tray unchanged.
            switch (this.owner.status) {
                case SYNC_IN_PROGRESS:
                case UPLOAD_IN_PROGRESS:
                case BACKUP_IN_PROGRESS:
                    this.owner.startAnimation();
                    return;
                case WARNING:
                    this.owner.stopAnimator();
                    this.owner.refreshTooltipAsync();
                    return;
                case NEW_DEVICE:
                    this.owner.stopAnimator();
                    this.owner.updateMenuAsync();
                    return;
                case NORMAL:
                case NOTIFICATIONS:
                    this.owner.stopAnimator();
                    this.owner.createTrayItem(this.owner.tray);
                    return;
                case PAUSED:
                    this.owner.stopAnimator();
                    this.owner.refreshMenuAsync();
                    return;
                default:
                    return;
            }
        }
    }
}
