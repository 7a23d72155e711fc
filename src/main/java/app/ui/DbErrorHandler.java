package app.ui;

/**
 * Receives errors found while reading the cache.
 */
public interface DbErrorHandler {
    /**
     * Each report may throw CorruptionException to abort the read.
     */
    void reportFailure(BrokenChainException e) throws CorruptionException;

    void reportError(BrokenChainException e) throws CorruptionException;

    /**
     * Called when an entry could not be deserialized.
     */
    void reportFatal(DbSerializationException e) throws CorruptionException;

    void reportCorruption(DataFileMissingException ex) throws CorruptionException;
}
