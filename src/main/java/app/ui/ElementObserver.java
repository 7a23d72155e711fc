package app.ui;

/**
 * Receives the path of an element once it is known, or the failure that prevented it.
 */
public interface ElementObserver {
    void onItem(Path path);

    void onFailure(ElementException failure);
}
