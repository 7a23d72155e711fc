package app.ui;

/**
 * Receives the path of a parent element and hands the child's path, the parent path plus the
 * child's name, on to the child's observer.
 */
class ChildObserver implements ElementObserver {
    private final ChildListener listener;

    ChildObserver(ChildListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItem(Path path) {
        listener.observer.onItem(new Path(path, listener.container.getName()));
    }

    @Override
    public void onFailure(ElementException failure) {
        listener.observer.onFailure(failure);
    }
}
