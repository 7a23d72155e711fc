package app.ui;

/**
 * Callback interface that will be invoked once a batch query completed
 */
public interface BatchListener extends ByteSink {

    /**
     * Call in favor of a new result
     *
     * @param result
     *            the result set
     * @param forRoot
     *            the account for which the query is performed
     */
    void onBatch(PendingList[] result, Account forRoot);

}
