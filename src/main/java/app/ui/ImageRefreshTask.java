package app.ui;

class ImageRefreshTask implements Runnable {

    final IconAnimator owner;

    ImageRefreshTask(IconAnimator owner) {
        this.owner = owner;
    }

    /**
     * Skips the update when the item is disposed or no transfer is running any more, so an
     * animation frame does not replace the status image.
     */
    @Override
    public void run() {
        if (!owner.manager.item.isDisposed() && owner.isTransferring()) {
            owner.manager.item.setImage(owner.manager.icon.getSync4Icon());
        }

    }
}
