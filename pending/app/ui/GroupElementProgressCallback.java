package app.ui;

/**
 * Adapts element callbacks to a progress listener; the message and failure details are dropped and
 * only the element is passed on.
 */
class GroupElementProgressCallback implements ErrorCallback {
    final ProgressListener listener;
    final GroupElementFile element;

    GroupElementProgressCallback(GroupElementFile element, ProgressListener listener) {
        this.element = element;
        this.listener = listener;
    }
    
    public void onError(Failure error) {
        listener.onFailed(element);
    }

    public void onElementReady(GroupMessage message) {
        listener.onReady(element, true);
    }

    public void onElementUpdated(GroupMessage message) {
        listener.onUpdated(element, true);
    }

}
