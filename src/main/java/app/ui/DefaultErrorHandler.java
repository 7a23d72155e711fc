/*
 * All four report methods are empty, so no report throws CorruptionException and reading goes on
 * past every reported problem.
 */
package app.ui;

/**
 * Error handler which ignores all errors.
 */
public class DefaultErrorHandler implements DbErrorHandler {
    @Override
    public void reportError(final BrokenChainException e) {
    }

    @Override
    public void reportFailure(final BrokenChainException e) {
    }

    @Override
    public void reportFatal(final DbSerializationException e) {
    }

    @Override
    public void reportCorruption(final DataFileMissingException ex) { }

}
