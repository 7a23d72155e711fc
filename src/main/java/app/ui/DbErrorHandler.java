package app.ui;

/**
 * Receives errors found while reading the cache.
 */
public interface DbErrorHandler {
    /**
     * reportFailure, reportError and reportFatal may throw CorruptionException to abort the read;
     * reportCorruption cannot.
     */
    void reportFailure(BrokenChainException e) throws CorruptionException;

    void reportError(BrokenChainException e) throws CorruptionException;

    /**
     * Called when an entry could not be deserialized.
     */
    void reportFatal(DbSerializationException e) throws CorruptionException;

    void reportCorruption(DataFileMissingException ex);
}
