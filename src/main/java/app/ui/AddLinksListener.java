/*
 * Adapter between AddLinksTransaction and an Archiver. Starting it archives a new, empty
 * ShareContainer, and failures and errors are passed to the archiver unchanged.
 */
package app.ui;

class AddLinksListener implements Launchable {

    final Archiver callback;

    final AddLinksTransaction action;

    AddLinksListener(final AddLinksTransaction action, final Archiver callback) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void start() {
        callback.archive(new ShareContainer());
    }

    @Override
    public void onFailure(final ChainedIOException exception) {
        callback.onFailure(exception);
    }

    @Override
    public void onError(final SerializableException exception) {
        callback.onError(exception);
    }
}
