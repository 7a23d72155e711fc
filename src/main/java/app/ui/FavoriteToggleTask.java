package app.ui;

/**
 * Toggles the pending file's favourite state; an added favourite refreshes the file trees once
 * its transaction completes.
 */
class FavoriteToggleTask implements Runnable {
    /** Owner */
    final FavoriteClickListener listener;

    FavoriteToggleTask(final FavoriteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Nothing happens if the owner widget is disposed, if there is no pending file, or if the
        // file's resource is not a ResourceNode.
        boolean refreshRequired = !listener.owner.isDisposed() && listener.pendingFile != null &&
                                  listener.pendingFile.getItem() instanceof ResourceNode;
        if (refreshRequired) {
            try {
                // A favourite is removed right away. Otherwise it is added asynchronously, and every
                // context's file tree is refreshed once that completes.
                if (listener.pendingFile.getLocalItem().isFavorite()) {
                    listener.pendingFile.getLocalItem().removeFavorite();
                } else {
                    listener.pendingFile.getLocalItem().addToCollection(new RefreshCallback(this));
                }
            } catch (ContentException e) {
                listener.pendingFile.getContext().getController().showError(new UserException(e));
            }
        }
    }
}
