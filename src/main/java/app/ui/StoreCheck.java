package app.ui;

/**
 * Asks the data source whether it accepts a file.
 */
class StoreCheck implements Cancellable
{
    /**
     * Reports cancelled while the store does not accept this key.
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
        return !owner.store.accepts( fileName );
    }
}
