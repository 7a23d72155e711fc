package app.ui;

/**
 * Logs dispatch failures and purges the meta data of the key for the returned records.
 */
class ExecutionCallback implements Notifier {

    final ElementKey key;
    final Asserts asserts;

    ExecutionCallback(Asserts asserts, ElementKey key) {
        this.asserts = asserts;
        this.key = key;
    }

    @Override
    public void onError(SerializableException e) {
        Asserts.log.error("", e);
    }

    @Override
    public void onFailure(ChainedIOException e) {
        Asserts.log.warn("", e);
    }

    /**
     * Meta data of this key is purged for each returned record.
     */
    @Override
    public void notifyItems(StampEntry[] records) {
        asserts.context.purgeMeta(key, records);
    }

}
