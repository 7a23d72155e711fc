/*
 * Sets the tray item to the second sync animation image, but only while the item exists and a
 * transfer is running.
 */
package app.ui;

class TraySecondaryImageUpdater implements Runnable {
    final IconAnimator owner;

    TraySecondaryImageUpdater(IconAnimator iconAnimator) {
        this.owner = iconAnimator;
    }

    @Override
    public void run() {
        if (!this.owner.manager.item.isDisposed() && this.owner.isTransferring()) {
            this.owner.manager.item.setImage(this.owner.manager.icon.getSync2Icon());
        }
    }
}
