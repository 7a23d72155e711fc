/*
 * Adapts pause-state notifications from the store into the two-flag listener given to
 * StreamingContent.fetch, passing errors and failures through unchanged.
 */
package app.ui;

/** Forwards to the client callback, passing the pause flag as both flags. */
class FetchCallback implements PauseHandler {

    final FlagsListener listener;
    final StreamingContent outer;

    FetchCallback(StreamingContent outer, FlagsListener listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public void onError(SerializableException e) {
        listener.onError(e);
    }

    @Override
    public void onFailure(ChainedIOException e) {
        listener.onFailure(e);
    }

    @Override
    public void onPauseChanged(boolean isPaused) {
        listener.onFlags(isPaused, isPaused);
    }
}
