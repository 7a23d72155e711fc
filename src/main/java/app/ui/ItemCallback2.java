package app.ui;

/**
 * Client callback for a single item response.
 */
public interface ItemCallback2 extends ByteSink {

    /**
     * Handle a single item response.
     *
     * @param relation
     *            the item.
     */
    void onItem(Relation relation);
}
