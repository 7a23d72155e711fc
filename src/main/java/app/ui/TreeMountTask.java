package app.ui;

/**
 * Work that runs once the direct access service has started; added after the start, it runs at
 * once.
 */
public interface TreeMountTask {

    void onStart();
}
