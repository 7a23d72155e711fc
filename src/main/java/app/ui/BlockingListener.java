package app.ui;

/**
 * Told when a blocking action's state changes, for example when its background check has finished.
 */
public interface BlockingListener {
    void onChanged();
}
