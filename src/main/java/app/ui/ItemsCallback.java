package app.ui;

/**
 * Notifies the caller that an array of items is available.
 */
public interface ItemsCallback extends ByteSink {

    /**
     * Called with the items.
     *
     * @param services
     *            the items.
     */
    void onItems(Relation[] services);
}
