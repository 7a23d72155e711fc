/*
 * Holds a Path that arrives later through onItem. While none has arrived, awaitPath throws and
 * records that a caller asked, so the later onItem fires PATH_ARRIVED on the owner to prompt a
 * retry.
 */
package app.ui;

final class PathWaiter implements ElementObserver {
    private Path path;
    private boolean waiting;
    final AbstractFileItem2 owner;

    PathWaiter(final AbstractFileItem2 owner) {
        this.owner = owner;
    }

    public synchronized Path awaitPath() throws ContentException {
        if (path == null) {
            waiting = true;
            throw new ContentException("Path not ready");
        }

        return path;
    }

    @Override
    public synchronized void onItem(Path position) {
        path = position;

        if (waiting) {
            // The event fires only if awaitPath failed first.
            owner.fireEvent(Category.PATH_ARRIVED, position);
        }
    }

    @Override
    public void onFailure(ElementException failure) {
    }
}
