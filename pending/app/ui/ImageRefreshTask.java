package app.ui;

class ImageRefreshTask implements Runnable {

    final ItemImageOwner owner;

    ImageRefreshTask(ItemImageOwner owner) {
        this.owner = owner;
    }

    /**
     * Skips the update when the item is disposed or the owner is no longer current, so an old
     * image does not replace a newer one.
     */
    @Override
    public void run() {
        if (!owner.holder.item.isDisposed() && owner.isCurrent()) {
            owner.holder.item.setImage(owner.holder.imageSource.getImage());
        }

    }
}
