package app.ui;

/**
 * Refreshes the pending file's loader, or loads it first and refreshes the file trees once loaded.
 */
class RefreshTask6 implements Runnable {
    /** Owner */
    final FavoriteClickListener listener;

    RefreshTask6(final FavoriteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Nothing happens if the owner widget is disposed, if there is no pending file, or if the
        // file's resource is not a ResourceNode.
        boolean refreshRequired = !listener.owner.isDisposed() && listener.pendingFile != null &&
                                  listener.pendingFile.getResource() instanceof ResourceNode;
        if (refreshRequired) {
            try {
                // A loaded file refreshes right away. Otherwise it loads asynchronously, and every
                // context's file tree is refreshed once the load completes.
                if (listener.pendingFile.getLoader().isLoaded()) {
                    listener.pendingFile.getLoader().refreshNow();
                } else {
                    listener.pendingFile.getLoader().loadAsync(new RefreshCallback(this));
                }
            } catch (ContentException e) {
                listener.pendingFile.getContext().getErrorHandler().report(new UserException(e));
            }
        }
    }
}
