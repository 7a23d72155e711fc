/*
 * Forwards element events to a progress listener, always naming the wrapped element rather than
 * the message. An error reports it finished, readiness reports a result, and an update reports
 * progress; both of the last two pass true.
 */
package app.ui;

class GroupElementProgressCallback implements ElementListener {
    final ProgressListener listener;
    final GroupElementFile element;

    GroupElementProgressCallback(GroupElementFile element, ProgressListener listener) {
        this.element = element;
        this.listener = listener;
    }
    
    public void onError(ElementException error) {
        listener.onFinished(element);
    }

    public void onElementReady(Element2 message) {
        listener.onResult(element, true);
    }

    public void onElementUpdated(Element2 message) {
        listener.onProgress(element, true);
    }

}
