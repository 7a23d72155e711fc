/*
 * Forwards an element to the subject's sendRequest only when its version is higher than any seen
 * so far. The tracked version starts at -1, so the first element with version 0 or more passes.
 * Example: versions 3, 3, 5 send twice, for 3 and 5. Updates take the same path and errors go to
 * handleResponse.
 */
package app.ui;

/**
 * Utility implementation to determine latest versions
 */
final class VersionedUpdater implements ElementListener {

    private int version = -1;
    private final ActivatorBase<?> subject;

    /**
     * Create a new instance
     *
     * @param subject
     */
    VersionedUpdater(ActivatorBase<?> subject) {
        this.subject = subject;
    }

    @Override
    public void onElementUpdated(Element2 e) {
        onElementReady(e);
    }

    @Override
    public void onElementReady(Element2 e) {
        if (e.getVersion() > version) {
            version = e.getVersion();
            subject.sendRequest(e);
        }
    }

    @Override
    public void onError(ElementException e) {
        subject.handleResponse(e);
    }

    @Override
    public String toString() {
        return VersionedUpdater.class.getSimpleName() + "(" + subject + ", v: "
            + version + ")";
    }

}
