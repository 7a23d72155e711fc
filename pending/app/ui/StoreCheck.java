package app.ui;

/**
 * Asks the data source whether a load for a file is still pending.
 */
class StoreCheck implements Cancellable
{
    /**
     * Reports cancelled while the store still has this key pending.
     */
    final String fileName;
    final CachingFolder owner;

    StoreCheck( CachingFolder owner, String projectKey )
    {
        this.owner = owner;
        fileName = projectKey;
    }

    @Override
    public boolean isCancelled()
    {
        return owner.store.isPending( fileName );
    }
}
