package app.ui;

/**
 * Logs dispatch failures and purges the meta data of the key for the returned records; for a
 * watched element, purges its newest stamp, has the stamps of its tree loaded, then the cached
 * elements of the tree, and watches it again.
 */
class ExecutionCallback implements Notifier, UpdateListener, Scheduled {

    final ElementKey key;
    final Asserts asserts;
    private KeyPair watched;

    ExecutionCallback(Asserts asserts, ElementKey key) {
        this.asserts = asserts;
        this.key = key;
    }

    ExecutionCallback(Asserts asserts, KeyPair watched) {
        this(asserts, watched.getOwner());
        this.watched = watched;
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

    @Override
    public void onUpdate(StampEntry update) {
        if (update != null) {
            notifyItems(new StampEntry[] { update });
            // A write of the tree's own element resets the tree's stamps (ElementTask); a write
            // within the tree has the tree's other changes loaded too.
            if (update.element.equals(key))
                asserts.context.getDiskStore().schedule(key, this);
            else
                asserts.context.getDiskStore().reload(key, this);
        }
        asserts.select(watched);
    }

    @Override
    public void onResult(int stamp) {
        asserts.reloadTree(key);
    }

    @Override
    public void onLoaded() {
        onResult(0);
    }
}
